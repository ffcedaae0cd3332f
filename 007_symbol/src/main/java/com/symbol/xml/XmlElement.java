/*
 * Captures one DOM element as a tree: its name, value, description, default value and flags, read
 * through the owning editor's document, plus ordered lists of XmlParameter and nested XmlElement
 * items. Each added item gets an index equal to the number of items already held, so indices 0 to
 * count()-1 record the original sibling order across both lists. render and renderFull rebuild the
 * markup by looking up each index in turn. render substitutes text into elements with a matching
 * name, and renderFull passes its arguments down to parameter rendering. A non-element node leaves
 * the name and lists null, so rendering it throws inside the try and returns null.
 */
package com.symbol.xml;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class XmlElement {
	final XmlEditor owner;
	private String tagName, value, description, defaultValue;
	/**
	 * Together these flags choose which opening and closing markup the two render methods emit.
	 */
	private boolean descriptive, selfClosing, isBody, hasDescAttr;
	/**
	 * index is this element's position among its parent's parameters and children combined.
	 */
	private int index, depth;
	/**
	 * Raw lists, holding XmlParameter and XmlElement objects respectively, which is why every read
	 * casts.
	 */
	private ArrayList parameters, children;
	
	public XmlElement(XmlEditor owner, Node node) {
		this.owner = owner;
		description = "";
		defaultValue = "";
		selfClosing = false;
		value = "";
		index = 0;
		depth = 0;
		try {
			if(!owner.document.isElement(node)) {
				return;
			} else {
				tagName = owner.document.nodeName(node);
				descriptive = owner.document.isDescriptive(node);
				hasDescAttr = owner.document.hasDescriptionAttr(node);
				// The desc attribute is read when either flag is set. If it is absent,
				// getNamedItem returns null, the call throws, and the catch ends construction with
				// the child lists still null.
				if(descriptive || hasDescAttr) {
					description = node.getAttributes().getNamedItem("desc").getNodeValue();
				} 
				isBody = owner.document.isBodyNode(node);
				defaultValue = owner.document.defaultValueOf(node);
				value = owner.document.valueText(node);
				String text = XmlDocument.serialize(node);
				// Inspects the character just before the first '>' of the serialized markup. For
				// "<a x='1'/>" that character is '/', so selfClosing is true; for "<a>text</a>" it
				// is 'a'.
				if(text.charAt(text.indexOf(">") - 1) == '/') {
					selfClosing = true;
				} else {
					selfClosing = false;
				}
				children = new ArrayList();
				parameters = new ArrayList();
				// Only parameter and element children are kept. Other node kinds are skipped and
				// take no index.
				Node child = owner.document.firstChild(node);
				while(child != null) {
					if(owner.document.isParameter(child)) {
						addParameter(new XmlParameter(owner, child));
					} else if(owner.document.isElement(child)) {
						addChild(new XmlElement(owner, child));
					}
					child = owner.document.nextSibling(child);
				}
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	
	/**
	 * Size of both lists together, used as the next free index.
	 */
	private int count() {
		return parameters.size() + children.size();
	}
	
	public String getValue() {
		String item = null;
		try {
			item = value;
		} catch (Exception ex) {
		}
		return item;
	}
	
	/**
	 * The first matching case picks the opening markup, and a parallel chain at the end picks the
	 * closer. For example, a non-body element named tagName opens with selfClosingTagReplacing
	 * carrying text and closes with closeValueTag. A null tagName never equals this.tagName, so
	 * render(null, null) never substitutes.
	 */
	public String render(String tagName, String text) {
		String output = null;
		try {
			StringBuilder sb = new StringBuilder();
			if(this.tagName.equals(tagName) && !isBody) {
				sb.append(XmlDocument.selfClosingTagReplacing(this.tagName, value, text));
			} else if(descriptive && !isBody && !hasDescAttr) {
				sb.append(XmlDocument.selfClosingTagReplacing(this.tagName, value, description));
			} else if(this.tagName.equals(tagName) && isBody) {
				if(selfClosing) {
					sb.append(XmlDocument.bodyTag(this.tagName, text));
				} else {
					sb.append(XmlDocument.emptyTag(this.tagName, text));
				}
			} else if(!descriptive && !isBody && hasDescAttr) {
				if(selfClosing) {
					sb.append(XmlDocument.bodyTag(this.tagName, description));
				} else {
					sb.append(XmlDocument.emptyTag(this.tagName, description));
				}
			} else if(isBody && !descriptive && !hasDescAttr && selfClosing) {
				if(defaultValue == null) {
					sb.append(XmlDocument.selfClosingTag(this.tagName));
				} else {
					sb.append(XmlDocument.selfClosingTagWithValue(this.tagName, defaultValue));
				}
				// a self-closing body element has no children to emit
				return sb.toString();
			} else if(isBody && !descriptive && !hasDescAttr && !selfClosing) {
				if(defaultValue == null) {
					sb.append(XmlDocument.closeTagOf(this.tagName));
				} else {
					sb.append(XmlDocument.closeTagWithValue(this.tagName, defaultValue));
				}
			} else if(value == null) {
				sb.append(XmlDocument.openTag(this.tagName));
			} else {
				sb.append(XmlDocument.openTagWithValue(this.tagName, value));
			}
			// emit parameters and child elements in their original order
			int itemCount = count();
			// For each index i, parameters are searched first, and children are searched only when
			// no parameter holds i. This costs about count() squared comparisons.
			for(int i = 0; i < itemCount; i++) {
				boolean fnd = false;
				for(int k = 0; k < parameters.size(); k++) {
					if(((XmlParameter)parameters.get(k)).index == i) {
						// A parameter that is neither inner nor marked emits its childCount()
						// text, a marked one emits its description value, and an inner unmarked
						// one emits its default.
						if(!((XmlParameter)parameters.get(k)).isInner() && ((XmlParameter)parameters.get(k)).getMarkedNames() == false) {
							sb.append(((XmlParameter)parameters.get(k)).childCount());
						} else if(((XmlParameter)parameters.get(k)).getMarkedNames() == true) {
							sb.append(((XmlParameter)parameters.get(k)).getDescValue());
						} else {
							sb.append(((XmlParameter)parameters.get(k)).getDefault());
						}
						fnd = true;
						break;
					}
				}
				if(!fnd) {
					for(int k = 0; k < children.size(); k++) {
						if(((XmlElement)children.get(k)).index == i) {
							// Children receive the same tagName and text, so substitution applies
							// at every depth.
							sb.append(((XmlElement)children.get(k)).render(tagName, text));
							break;
						}
					}
				}
			}
			// The closers mirror the opening cases. When no case matches and the element is
			// self-closing, nothing is appended.
			if((this.tagName.equals(tagName) && !isBody) || (descriptive && !isBody && !hasDescAttr)) {
				sb.append(XmlDocument.closeValueTag());
			} else if((this.tagName.equals(tagName) || hasDescAttr) && !descriptive && !selfClosing) {
				sb.append(XmlDocument.closeSelfClosing());
			} else if(isBody && !descriptive && !selfClosing && !hasDescAttr) {
				sb.append(XmlDocument.closeBody());
			} else if(!selfClosing) {
				sb.append(XmlDocument.closeTag());
			}
			output = sb.toString();
		} catch (Exception ex) {
		}
		return output;
	}
	
	/**
	 * Like render, but with no name-match cases, so tagName only travels down to parameters and
	 * children. An element that has hasDescAttr together with descriptive or isBody matches no
	 * opening case and gets no opening tag.
	 */
	public String renderFull(String tagName, String value1, String value2) {
		String output = null;
		try {
			StringBuilder sb = new StringBuilder();
			if(descriptive && !isBody && !hasDescAttr) {
				sb.append(XmlDocument.selfClosingTagReplacing(this.tagName, value, description));
			} else if(!descriptive && !isBody && hasDescAttr) {
				if(selfClosing) {
					sb.append(XmlDocument.bodyTag(this.tagName, description));
				} else {
					sb.append(XmlDocument.emptyTag(this.tagName, description));
				}
			} else if(isBody && !descriptive && !hasDescAttr && selfClosing) {
				if(defaultValue == null) {
					sb.append(XmlDocument.selfClosingTag(this.tagName));
				} else {
					sb.append(XmlDocument.selfClosingTagWithValue(this.tagName, defaultValue));
				}
				// a self-closing body element has no children to emit
				return sb.toString();
			} else if(isBody && !descriptive && !hasDescAttr && !selfClosing) {
				if(defaultValue == null) {
					sb.append(XmlDocument.closeTagOf(this.tagName));
				} else {
					sb.append(XmlDocument.closeTagWithValue(this.tagName, defaultValue));
				}
			} else if(!hasDescAttr) {
				if(value == null) {
					sb.append(XmlDocument.openTag(this.tagName));
				} else {
					sb.append(XmlDocument.openTagWithValue(this.tagName, value));
				}
			}
			// emit parameters and child elements in their original order
			int itemCount = count();
			for(int i = 0; i < itemCount; i++) {
				boolean fnd = false;
				for(int k = 0; k < parameters.size(); k++) {
					if(((XmlParameter)parameters.get(k)).index == i) {
						if(!((XmlParameter)parameters.get(k)).isInner() && ((XmlParameter)parameters.get(k)).getMarkedNames() == false) {
							// Plain parameters here render with all three arguments instead of
							// emitting their childCount() text.
							sb.append(((XmlParameter)parameters.get(k)).render(tagName, value1, value2));
						} else if(((XmlParameter)parameters.get(k)).getMarkedNames() == true) {
							sb.append(((XmlParameter)parameters.get(k)).getDescValue());
						} else {
							sb.append(((XmlParameter)parameters.get(k)).getDefault());
						}
						fnd = true;
						break;
					}
				}
				if(!fnd) {
					for(int k = 0; k < children.size(); k++) {
						if(((XmlElement)children.get(k)).index == i) {
							sb.append(((XmlElement)children.get(k)).renderFull(tagName, value1, value2));
							break;
						}
					}
				}
			}
			// A self-closing element gets no closer here.
			if(!descriptive && !isBody && !hasDescAttr && !selfClosing) {
				sb.append(XmlDocument.closeTag());
			} else if(descriptive && !isBody && !hasDescAttr && !selfClosing) {
				sb.append(XmlDocument.closeValueTag());
			} else if(isBody && !descriptive && !hasDescAttr && !selfClosing) {
				sb.append(XmlDocument.closeBody());
			} else if(!isBody && !descriptive && hasDescAttr && !selfClosing) {
				sb.append(XmlDocument.closeSelfClosing());
			}
			output = sb.toString();
		} catch (Exception ex) {
		}
		return output;
	}
	
	public void setIndex(int value) {
		try {
			index = value;
		} catch (Exception ex) {
		}
	}
	
	/**
	 * The index is taken before the add, so the first item gets 0, the second 1, and so on.
	 */
	public void addChild(XmlElement child) {
		try {
			child.setIndex(count());
			children.add(child);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	
	public void addParameter(XmlParameter param) {
		try {
			param.setIndex(count());
			parameters.add(param);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	
	public void setValue(String value) {
		try {
			this.value = value;
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Returns the names of the parameters whose getLabel() is true, in list order, rather than a
	 * count.
	 */
	public String[] childCount() {
		String[] items = null;
		try {
			ArrayList<String> list = new ArrayList<String>();
			for(int i = 0; i < parameters.size(); i++) {
				XmlParameter param = (XmlParameter)parameters.get(i);
				if(param.getLabel()) {
					list.add(param.name);
				}
			}
			items = list.toArray(new String[list.size()]);
		} catch (Exception ex) {
		}
		return items;
	}
	
	@Override
	public String toString() {
		String output = null;
		try {
			String text;
			StringBuilder sb = new StringBuilder();
			text = "Char: Type=" + tagName;
			sb.append(text + "\n\n");
			for(int i = 0; i < parameters.size(); i++) {
				sb.append(text + "; " + ((XmlParameter)parameters.get(i)).toString());
				sb.append("\n");
				sb.append("\n");
			}
			for(int i = 0; i < children.size(); i++) {
				sb.append(text + "; " + ((XmlElement)children.get(i)).toString());
			}
			output = sb.toString();
		} catch (Exception ex) {
		}
		return output;
	}
}
