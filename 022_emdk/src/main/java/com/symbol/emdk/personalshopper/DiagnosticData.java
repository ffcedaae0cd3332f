package com.symbol.emdk.personalshopper;

import com.symbol.emdk.emdkservice.diagnostic.SvcDiagnosticData;

/**
 * The value of one diagnostic parameter.
 */
public class DiagnosticData {
	public int paramId;
	public String value;

	DiagnosticData(SvcDiagnosticData svcDiagnosticData) {
		paramId = svcDiagnosticData.paramId;
		value = svcDiagnosticData.value;
	}
}
