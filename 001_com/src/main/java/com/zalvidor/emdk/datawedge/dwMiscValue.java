/*
 * Holds one parameter setting as three strings (parameter id, value, owning plugin id), filled by
 * the constructor or setters.
 */
package com.zalvidor.emdk.datawedge;

public class dwMiscValue {
		private String paramID;
		private String paramValue;
		private String pluginID;

		public dwMiscValue() {
			
		}
		
		public dwMiscValue(String paramID, String paramValue, String pluginID) {
			this.paramID = paramID;
			this.paramValue = paramValue;
			this.pluginID = pluginID;
		}

		public String getParamID() {
			return paramID;
		}

		/**
		 * Package-private, unlike the other setters, so only this package can change the id after
		 * construction.
		 */
		void setParamID(String paramID) {
			this.paramID = paramID;
		}

		public String getParamValue() {
			return paramValue;
		}

		public void setParamValue(String paramValue) {
			this.paramValue = paramValue;
		}

		public String getPluginID() {
			return pluginID;
		}

		public void setPluginID(String pluginID) {
			this.pluginID = pluginID;
		}
}
