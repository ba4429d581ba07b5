/*
 * Holds one node of a selection tree: the identity fields are fixed at construction and only read
 * back, while the expansion and selection flags are the two pieces of state that callers change as
 * the user works with the tree.
 */
package com.ht.lvling.choiceList;

/**
 * 树的一个节点：ID 节点号，PID 该节点对应的 user_id（分支为空），PARENTID 父节点号（"0" 为顶层），
 * ISLEAF "01"/"02" 为分支、"1" 为人员，DISPLAY_ORDER 同级顺序。
 */
public class TreePoint {
	private String ID;
	private String PID;
	private String NAME;
	private String PARENTID;
	private String ISLEAF;
	private int DISPLAY_ORDER;
	/**
	 * Both flags start false, so a new node is collapsed and unselected until setExpand or
	 * setSelected changes it.
	 */
	private boolean isExpand = false;
	private boolean isSelected = false;

	public TreePoint(String ID, String PID, String NAME, String PARENTID, String ISLEAF, int DISPLAY_ORDER) {
		this.ID = ID;
		this.PID = PID;
		this.NAME = NAME;
		this.PARENTID = PARENTID;
		this.ISLEAF = ISLEAF;
		this.DISPLAY_ORDER = DISPLAY_ORDER;
	}

	public String getID() {
		return ID;
	}

	public String getPID() {
		return PID;
	}

	public String getNAME() {
		return NAME;
	}

	public String getPARENTID() {
		return PARENTID;
	}

	public String getISLEAF() {
		return ISLEAF;
	}

	public int getDISPLAY_ORDER() {
		return DISPLAY_ORDER;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
