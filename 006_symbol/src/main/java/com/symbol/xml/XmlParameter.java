/*
 * Holds one parameter read from an XML node and writes it back as markup through the static
 * XmlDocument builders. The constructor fills the name, the value, the literal, described and
 * method flags, and the desc attribute, using helpers on the owner's document. A node that is not
 * a parameter gives empty strings and false flags. The render methods pick a builder from those
 * flags, and renderNamed puts in a new value only for the parameter whose name matches.
 */
package com.symbol.xml;

import org.w3c.dom.Node;

public class XmlParameter {
	final XmlEditor owner;

	String name;
	private String value;
	private boolean isLiteral;
	private boolean described;

	private String description;
	private boolean isMethod;
	/**
	 * Position set later through setIndex; it starts at 0.
	 */
	int index;

	public XmlParameter(XmlEditor document, Node nodeIn) {
		owner = document;
		index = 0;
		try {
			if (document.document.isParm(nodeIn)) {
				this.name = document.document.getParmName(nodeIn);
				this.value = document.document.getParmValue(nodeIn);
				this.isLiteral = document.document.isLiteral(nodeIn);
				this.described = document.document.hasDescription(nodeIn);

				// The desc attribute is read only for literal or described parameters, so
				// otherwise description stays null; a missing attribute also gives null.
				if (this.isLiteral || this.described) {
					Node descriptionNode = nodeIn.getAttributes().getNamedItem("desc");
					this.description = (descriptionNode != null) ? descriptionNode.getNodeValue() : null;
				}

				this.isMethod = document.document.isMethod(nodeIn);
			} else {
				this.name = "";
				this.value = "";
				this.isLiteral = false;
				this.description = "";
				this.isMethod = false;
				this.described = false;
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	public String renderNamed(String parmName, String parmValue, String desc) {
		String mutatedName = null;

		try {
			// A different name renders this parameter unchanged, in method or value form; a
			// matching name uses the supplied value and desc, or only desc when described. For
			// example, name "a" with parmName "b" and no method flag gives buildValueParm("a",
			// value). Any exception leaves the result null.
			mutatedName = (!this.name.equals(parmName)) ? ((this.isMethod) ? XmlDocument.buildMethodParm(this.name) : XmlDocument.buildValueParm(this.name, this.value))
					: ((!this.described) ? XmlDocument.buildParm(parmName, parmValue, desc)
							: XmlDocument.buildDescribedParm(parmName, desc));
		} catch (Exception ex) {
		}

		return mutatedName;
	}

	public void setIndex(int index) {
		try {
			this.index = index;
		} catch (Exception ex) {
		}
	}

	public boolean isInner() {
		boolean literal = false;
		try {
			literal = this.isLiteral;
		} catch (Exception ex) {
		}
		return literal;
	}

	public boolean getLabel() {
		boolean method = false;
		try {
			method = this.isMethod;
		} catch (Exception ex) {
		}
		return method;
	}

	public boolean isDescribed() {
		boolean hasDescription = false;
		try {
			hasDescription = this.described;
		} catch (Exception ex) {
		}
		return hasDescription;
	}

	public String render() {
		String childName = null;
		try {
			// Method-only gives the method form and described-only gives the described form; both
			// flags set, or neither, falls through to the value form.
			childName = (this.isMethod && !this.described) ? XmlDocument.buildMethodParm(this.name)
					: ((!this.isMethod && this.described) ? XmlDocument.buildDescribedParm(this.name, this.description)
							: XmlDocument.buildValueParm(this.name, this.value));
		} catch (Exception ex) {
		}
		return childName;
	}

	public String renderInner() {
		String defaultName = null;
		try {
			defaultName = XmlDocument.buildParm(this.name, this.value, this.description);
		} catch (Exception ex) {
		}
		return defaultName;
	}

	public String renderDescribed() {
		String namesValue = null;
		try {
			namesValue = XmlDocument.buildDescribedParm(this.name, this.description);
		} catch (Exception ex) {
		}
		return namesValue;
	}

	@Override
	public String toString() {
		String descriptionString = null;
		try {
			descriptionString = "Parm: name=" + this.name + ", value=" + this.value;
		} catch (Exception ex) {
		}

		return descriptionString;
	}
}
