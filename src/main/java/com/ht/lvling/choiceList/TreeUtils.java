/*
 * Helpers that find a node's depth and look nodes up by id in the shared id-to-node map.
 */
package com.ht.lvling.choiceList;

import android.util.Log;

import java.util.HashMap;

public class TreeUtils {

    /**
     * Counts the hops up to a root, whose parent is "0". Every ancestor must be in the map.
     */
    public static int getLevel(TreePoint treePoint, HashMap<String, TreePoint> pointMap) {
        if ("0".equals(treePoint.getPARENTID())) {
            return 0;
        } else {
            return getLevel(getTreePoint(treePoint.getPARENTID(), pointMap), pointMap) + 1;
        }
    }

    public static TreePoint getTreePoint(String ID, HashMap<String, TreePoint> pointMap) {
        TreePoint ret = null;
        if (pointMap.containsKey(ID)) {
            ret = pointMap.get(ID);
        } else {
            Log.e("xlc", "ID:" + ID);
        }
        return ret;
    }
}
