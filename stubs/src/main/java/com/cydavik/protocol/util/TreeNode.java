// Stand-in for the maker's protocol library: a named node with a text value or children,
// rendered by toString() as XML.
package com.cydavik.protocol.util;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

	private final String name;
	private final String value;
	private final List<TreeNode> children = new ArrayList<TreeNode>();

	public TreeNode(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public void addChild(TreeNode child) {
		children.add(child);
	}

	@Override
	public String toString() {
		StringBuilder xml = new StringBuilder("<").append(name).append('>');
		if (value != null) {
			xml.append(value.replace("&", "&amp;").replace("<", "&lt;"));
		}
		for (TreeNode child : children) {
			xml.append(child);
		}
		return xml.append("</").append(name).append('>').toString();
	}
}
