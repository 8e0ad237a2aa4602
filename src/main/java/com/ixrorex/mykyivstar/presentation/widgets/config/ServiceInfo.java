/*
 * Holds one service row's state: whether its checkbox is checked and enabled, its label, a group
 * id and a weight code. Only the checked flag can change after construction, through setChecked.
 */
package com.ixrorex.mykyivstar.presentation.widgets.config;

class ServiceInfo
{
	private boolean checked;
	private boolean enabled;
	private final String itemText;
	private final String groupId; // ID группы сервиса
	private final int weight; // код веса сервиса

	ServiceInfo(boolean pChecked, boolean pEnabled, String pItemText, String pGroupId, int pWeight)
	{
		checked = pChecked;
		enabled = pEnabled;
		itemText = pItemText;
		groupId = pGroupId;
		weight = pWeight;
	}

	boolean isChecked()
	{
		return checked;
	}

	void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	boolean isEnabled()
	{
		return enabled;
	}

	String getItemText()
	{
		return itemText;
	}

	String getGroupId()
	{
		return groupId;
	}

	int getWeight()
	{
		return weight;
	}
}
