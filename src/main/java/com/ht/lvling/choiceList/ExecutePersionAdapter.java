/*
 * Turns the flat, sorted TreePoint list into an expandable list of rows with check buttons. Each
 * node's expand flag controls whether its direct children are shown, so getCount and
 * convertPostion walk the list and count only roots and children of expanded nodes. setKeyword
 * re-expands the paths to matching names, onItemClick toggles groups, and onModeSelect toggles
 * check marks. addSubimet copies the checked rows into the screen that the source value names.
 * Both the position mapping and the subtree walk in onModeSelect depend on the order set by the
 * activity's sort.
 */
package com.ht.lvling.choiceList;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.lvling.R;
import com.ht.lvling.order.ZhiLingAddActivity;
import com.ht.lvling.page.patrolShopManage.DailyManageEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExecutePersionAdapter extends BaseAdapter {

	class ViewHolder {
		TextView text;
		ImageView icon;
		ImageButton ib_select;
	}

	public @interface Mode {
	}

	/**
	 * 操作模式
	 */
	private static final int ModeClick = 0x01;
	/**
	 * The adapter starts in ModeSelect, which shows a check button on each row. Any other mode
	 * hides the button.
	 */
	private static final int ModeSelect = 0x02;

	private Context mcontext;
	private String keyword = "";
	private List<TreePoint> pointList;
	private HashMap<String, TreePoint> pointMap = new HashMap<>();
	private String source = "";
	private @Mode
	int operateMode = ModeSelect;
	private Activity mActivity;

	public ExecutePersionAdapter(Context mcontext, List<TreePoint> pointList,
								 HashMap<String, TreePoint> pointMap, String source) {
		super();
		this.mcontext = mcontext;
		// The context must be an Activity, because it is cast here.
		this.mActivity = (Activity) mcontext;
		this.pointList = pointList;
		this.pointMap = pointMap;
		this.source = source;
	}

	public void setOperateMode(@Mode int operateMode) {
		this.operateMode = operateMode;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		// 初始化
		for (TreePoint point : pointList) {
			// Every node is collapsed first, so an empty keyword leaves only root rows visible.
			point.setExpand(false);
		}

		if (!"".equals(keyword)) {
			// 展开
			for (TreePoint tempTreePoint : pointList) {
				// A match is expanded only if its tag contains "0" ("01" or "02"), so that its
				// children show. Its ancestors are opened in every case so the match itself is
				// visible.
				if (tempTreePoint.getNAME().contains(keyword)) {
					if (tempTreePoint.getISLEAF().contains("0")) {
						tempTreePoint.setExpand(true);
					}
					openExpand(tempTreePoint);// 展开它的父目录
				}
			}
		}
		notifyDataSetChanged();
	}

	private void openExpand(TreePoint treePoint) {
		// Climbs through pointMap to the root, expanding each ancestor and the root itself. Every
		// parent id on the way must be in the map.
		if ("0".equals(treePoint.getPARENTID())) {
			treePoint.setExpand(true);
		} else {
			pointMap.get(treePoint.getPARENTID()).setExpand(true);
			openExpand(pointMap.get(treePoint.getPARENTID()));
		}
	}

	@Override
	public int getCount() {
		// 显示的item的数量恰好是扩张的item的数量
		int count = 0;
		// A row is visible when it is a root or its direct parent is expanded. Only the direct
		// parent is checked.
		for (TreePoint tempPoint : pointList) {
			if ("0".equals(tempPoint.getPARENTID())) {
				count++;
			} else if (getItemIsExpand(tempPoint.getPARENTID())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 根据ID查询节点是否展开
	 */
	private boolean getItemIsExpand(String ID) {
		// Linear search by id. An unknown id counts as collapsed.
		boolean expand = false;
		for (TreePoint tempPoint : pointList) {
			if (ID.equals(tempPoint.getID())) {
				expand = tempPoint.isExpand();
				break;
			}
		}
		return expand;
	}

	@Override
	public Object getItem(int position) {
		return pointList.get(convertPostion(position));
	}

	private int convertPostion(int position) {
		// 将显示的位置转为实际的位置
		int count = 0;
		// Maps a visible position to a list index by counting visible rows in list order. Example:
		// with root A expanded, its child A1, root B collapsed and B's child B1, position 2
		// reaches a count of 3 at B, so index 2 is returned. A position past the end returns 0.
		for (int i = 0; i < pointList.size(); i++) {
			TreePoint treePoint = pointList.get(i);
			if ("0".equals(treePoint.getPARENTID())) {
				count++;
			} else if (getItemIsExpand(treePoint.getPARENTID())) {
				count++;
			}

			if (position == count - 1) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.execute_persion_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.ib_select = (ImageButton) convertView.findViewById(R.id.ib_select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TreePoint tempPoint = (TreePoint) getItem(position);
		int level = TreeUtils.getLevel(tempPoint, pointMap);
		// Each tree level indents the icon by 25 pixels.
		holder.icon.setPadding(25 * (level), holder.icon.getPaddingTop(),
				0, holder.icon.getPaddingBottom());
		// Rows whose tag contains "0" show an expand or collapse icon. "1" leaves keep the icon's
		// space but hide it.
		if (tempPoint.getISLEAF().contains("0")) {
			if (!tempPoint.isExpand()) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon
						.setImageResource(R.drawable.outline_list_collapse);
			} else {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.outline_list_expand);
			}
		} else {
			holder.icon.setVisibility(View.INVISIBLE);
		}

		if (operateMode == ModeSelect) {
			holder.ib_select.setVisibility(View.VISIBLE);
			holder.ib_select.setSelected(tempPoint.isSelected());
			// The listener is set again on every bind because a recycled view still carries the
			// previous row's listener.
			holder.ib_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onModeSelect(tempPoint);
				}
			});
		} else {
			holder.ib_select.setVisibility(View.GONE);
		}

		// For jingxiao02, the division_person rows under a supplier can neither be checked nor
		// show an icon.
		if (source.equals("jingxiao02") && tempPoint.getISLEAF().equals("02")) {
			holder.ib_select.setVisibility(View.GONE);
			holder.icon.setVisibility(View.INVISIBLE);
		}

		if (keyword != null && !"".equals(keyword) && tempPoint.getNAME().contains(keyword)) {
			// Only the first occurrence is marked in red. For the name "Zhang San" and the keyword
			// "San", index is 6, so the text becomes "Zhang " plus a red "San" plus an empty tail.
			int index = tempPoint.getNAME().indexOf(keyword);
			int len = keyword.length();
			Spanned temp = Html.fromHtml(tempPoint.getNAME().substring(0,
					index)
					+ "<font color=#FF0000>"
					+ tempPoint.getNAME().substring(index, index + len)
					+ "</font>"
					+ tempPoint.getNAME()
					.substring(index + len, tempPoint.getNAME().length()));
			holder.text.setText(temp);
		} else {
			holder.text.setText(tempPoint.getNAME());
		}
		holder.text.setCompoundDrawablePadding(DensityUtil.dip2px(mcontext, 10));
		return convertView;
	}

	public void onItemClick(int position) {
		TreePoint treePoint = (TreePoint) getItem(position);
		// A "1" leaf shows its full path as a toast instead of changing the tree.
		if ("1".equals(treePoint.getISLEAF())) {
			// 子对象直接返回
			Toast.makeText(mcontext, getSubmitResult(treePoint),
					Toast.LENGTH_SHORT).show();
		} else {
			if (treePoint.isExpand()) {
				// 把当前节点的所有子目录折叠起来
				for (TreePoint tempPoint : pointList) {
					if (tempPoint.getPARENTID().equals(treePoint.getID())
							&& tempPoint.getISLEAF().contains("0")) {
						tempPoint.setExpand(false);
					}
				}
				treePoint.setExpand(false);
			} else {
				treePoint.setExpand(true);
			}
		}
		notifyDataSetChanged();
	}

	private void onModeSelect(TreePoint treePoint) {
		if (!"1".equals(treePoint.getISLEAF())) {
			// A non-leaf node flips, and the rows after it in the sorted list take the same new
			// state until a sibling or a root ends its subtree. Example: for a category under
			// department 1001, its person rows follow and are set, and the walk stops at the next
			// category, whose parent is also 1001.
			int position = pointList.indexOf(treePoint);
			boolean isSelect = treePoint.isSelected();
			// 对treePoint 选中状态进行 取反
			treePoint.setSelected(!isSelect);
			// 为该节点下的子节点选中状态进行 赋值
			if (position == -1 || position == pointList.size() - 1) {
				// A node that is not in the list, or that is the last entry, has no following rows
				// to update.
				return;
			}

			TreePoint tempPoint = null;
			for (int i = position + 1; i < pointList.size(); i++) {
				tempPoint = pointList.get(i);
				if (tempPoint.getPARENTID().equals(treePoint.getPARENTID())
						|| tempPoint.getPARENTID().equals("0")) {
					break;
				}
				tempPoint.setSelected(!isSelect);
			}
		} else {
			treePoint.setSelected(!treePoint.isSelected());
		}

		notifyDataSetChanged();
	}

	private void selectPoint() {
		for (int i = 0; i < pointList.size(); i++) {

			System.out.println(pointList.get(i).getNAME() + ">>>>" + pointList.get(i).getID() + ">>>" + pointList.get(i).getPARENTID());
		}
	}

	/**
	 * Collects checked rows as maps of name and user_id: "01" supplier rows for jingxiao sources,
	 * otherwise "1" person rows other than the current user. Each map is appended to a list on the
	 * static instance of DailyManageEdit or ZhiLingAddActivity, which must exist, and that
	 * screen's setter runs after each addition. With nothing checked, no screen is touched and
	 * true is still returned, so the picker closes.
	 */
	public boolean addSubimet(String uid) {
		List<Map<String, String>> dopeopleLi = new ArrayList<Map<String, String>>();
		for (int i = 0; i < pointList.size(); i++) {
			Map<String, String> map = new HashMap<>();
			if (source.contains("jingxiao")) {
				if (pointList.get(i).getISLEAF().equals("01") && pointList.get(i).isSelected()) {
					map.put("name", pointList.get(i).getNAME());
					map.put("user_id", pointList.get(i).getPID());
				}
			} else {
				if (pointList.get(i).getPID().equals(uid)) {
					continue;
				}

				if (pointList.get(i).getISLEAF().equals("1") && pointList.get(i).isSelected()) {
					map.put("name", pointList.get(i).getNAME());
					map.put("user_id", pointList.get(i).getPID());
				}
			}
			if (map.size() != 0) {
				dopeopleLi.add(map);
			}
		}
		for (int i = 0; i < dopeopleLi.size(); i++) {
			if (source.equals("newDaily")) {
				DailyManageEdit.instance.peopleList.add(dopeopleLi.get(i));
				DailyManageEdit.instance.setPeople(source);
			} else if (source.contains("jingxiao")) {
				ZhiLingAddActivity.instance.sendpeopleList.add(dopeopleLi.get(i));
				ZhiLingAddActivity.instance.setDoPeople("send");
			} else {
				// For other sources, only "do" and "send" add to a list, but setDoPeople still
				// runs.
				if (source.equals("do")) {
					ZhiLingAddActivity.instance.dopeopleList.add(dopeopleLi.get(i));
				}
				if (source.equals("send")) {
					ZhiLingAddActivity.instance.sendpeopleList.add(dopeopleLi.get(i));
				}
				ZhiLingAddActivity.instance.setDoPeople(source);
			}
		}
		return true;
	}

	private String getSubmitResult(TreePoint treePoint) {
		StringBuilder sb = new StringBuilder();
		addResult(treePoint, sb);
		String result = sb.toString();
		// addResult leaves a trailing dash after the tapped node's name, which is removed here.
		if (result.endsWith("-")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	private void addResult(TreePoint treePoint, StringBuilder sb) {
		if (treePoint == null || sb == null) {
			return;
		}

		// Names are prepended while climbing, so a person "Li" under "Sales" under "East" builds
		// "East-Sales-Li-". The climb stops at a root or at a parent missing from pointMap.
		sb.insert(0, treePoint.getNAME() + "-");
		if (!"0".equals(treePoint.getPARENTID())) {
			addResult(pointMap.get(treePoint.getPARENTID()), sb);
		}
	}
}
