/*
 * Shows a screen where the user picks people or suppliers from a tree that is loaded from the
 * server and then expanded, filtered and checked through ExecutePersionAdapter. The "source" extra
 * decides the request's info value, which JSON arrays are parsed, and where the adapter later
 * delivers the picks. initData posts the request. Its response handler flattens the nested JSON
 * into pointList, hands pointList and pointMap to a new adapter, and then calls updateData, which
 * fills pointMap and sorts the list so each node sits right after its ancestors. The adapter keeps
 * the same list and map instances, so it reads the sort and the map that are filled after it is
 * built. Until the response arrives the adapter is null, so the submit and filter handlers check
 * for it.
 */
package com.ht.lvling.choiceList;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecutePersion extends BaseActivity {

    private ListView listView;
    /**
     * Flat list of every tree node. It is built in the response handler, shuffled and then sorted
     * by updateData, and shared with the adapter, which reads its order to decide which rows are
     * shown and where.
     */
    private List<TreePoint> pointList = new ArrayList<>();
    private EditText et_filter;
    private ExecutePersionAdapter adapter;
    /**
     * Maps each node's id string to the node so parents can be found from PARENTID. It stays empty
     * until updateData runs after a successful response.
     */
    private HashMap<String, TreePoint> pointMap = new HashMap<String, TreePoint>();
    /**
     * "jingxiao01" and "jingxiao02" load suppliers and any other value loads the department tree.
     * The adapter reads the same value to choose where the picks go.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.execute_persion);
        AppClose.getInstance().addActivity(this);
        // The caller must supply this extra, because initData and the adapter call equals on it.
        source = getIntent().getStringExtra("source");
        init();
        addListener();
    }

    public void init() {
        TextView addInstructPeopleSubmit = (TextView) this.findViewById(R.id.addInstructPeopleSubmit);

        listView = (ListView) this.findViewById(R.id.execute_persion);
        et_filter = (EditText) this.findViewById(R.id.et_filter);

        // initData only queues the request, so the list stays empty and adapter stays null until
        // the response arrives.
        initData();

        ImageButton back = (ImageButton) findViewById(R.id.oexecute_persion_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExecutePersion.this.finish();
            }
        });

        addInstructPeopleSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current user_id from sp is passed so the adapter can leave that user out of
                // department picks. The screen closes only when addSubimet returns true.
                if (adapter != null && adapter.addSubimet(sp.getString("user_id", ""))) {
                    ExecutePersion.this.finish();
                }
            }
        });
    }

    private void initData() {
        // info is sent as "1" for jingxiao01, "2" for jingxiao02 and "0" for any other source.
        String info = "0";
        if (source.equals("jingxiao01")) {
            info = "1";
        }
        if (source.equals("jingxiao02")) {
            info = "2";
        }
        String url = AddressData.URLhead + "?c=Instruction&a=departments_new";
        JSONObject jo = new JSONObject();
        try {
            jo.put("user_id", sp.getString("user_id", ""));
            jo.put("supplier_name", "");
            jo.put("info", info);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.i("outp", jo.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jo, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("errcode").equals("0")) {
                        JSONObject data = response
                                .getJSONObject("data");
                        // Node ids start above 1000 and are raised before each node is added, so
                        // the first node gets 1001. The parentId variables hold the id of the node
                        // currently taking children. parentId0 stays 0, so top-level nodes get
                        // parent "0", which the tree code treats as a root.
                        int id = 1000;
                        int parentId0 = 0;
                        int parentId1 = 0;
                        int parentId2 = 0;

                        // Supplier sources build supplier rows tagged "01". Only jingxiao02 also
                        // adds each supplier's division_person entries under it as "02" rows.
                        if (source.contains("jingxiao")) {
                            JSONArray ja01;
                            JSONArray category;
                            // jingxiao01 reads the "supplier" array and jingxiao02 reads
                            // "supplier_list".
                            String lis = "supplier";
                            if (source.equals("jingxiao01")) {
                                lis = "supplier";
                            } else {
                                lis = "supplier_list";
                            }
                            // A JSON null reads back here as the text "null", so such a list is
                            // skipped before getJSONArray is tried on it.
                            if (!data.getString(lis).equals("null")) {
                                ja01 = data.getJSONArray(lis);
                                for (int i = 0; i < ja01.length(); i++) {
                                    id += 1;
                                    String name = ja01
                                            .getJSONObject(i)
                                            .getString("supplier_name");
                                    String uid = ja01
                                            .getJSONObject(i)
                                            .getString("user_id");
                                    // Each supplier becomes a root row carrying its user_id, its
                                    // name, parent "0", tag "01" and its index i as display order.
                                    pointList
                                            .add(new TreePoint(
                                                    id + "",
                                                    uid,
                                                    name,
                                                    parentId0 + "", "01",
                                                    i));
                                    // 联动
                                    if (source.equals("jingxiao02")) {
                                        if (ja01
                                                .getJSONObject(i)
                                                .getString("division_person")
                                                .equals("null")) {
                                            continue;
                                        }
                                        category = ja01
                                                .getJSONObject(i)
                                                .getJSONArray(
                                                        "division_person");
                                        for (int j = 0; j < category
                                                .length(); j++) {
                                            // On the first child, id still equals the id of the
                                            // supplier just added, so it is captured before id
                                            // moves on. Later children reuse the captured value.
                                            if (j == 0) {
                                                parentId1 = id;
                                            }
                                            id += 1;
                                            String name02 = category
                                                    .getJSONObject(j)
                                                    .getString("name");
                                            pointList
                                                    .add(new TreePoint(
                                                            id + "",
                                                            "",
                                                            name02,
                                                            parentId1 + "",
                                                            "02", j));
                                        }
                                    }
                                }
                            }
                        } else {
                            JSONArray ja01;
                            JSONArray category;
                            // In the department tree, departments are "01" roots, each
                            // division_category entry is a "02" child, and each division_person
                            // entry is a "1" leaf carrying a user_id. A "null" array at any level
                            // ends only that branch.
                            if (!data.getString("department").equals(
                                    "null")) {
                                ja01 = data.getJSONArray("department");
                                for (int i = 0; i < ja01.length(); i++) {
                                    JSONObject jb01 = ja01
                                            .getJSONObject(i);
                                    id += 1;
                                    String name = jb01
                                            .getString("cat_name");
                                    pointList
                                            .add(new TreePoint(
                                                    id + "",
                                                    "",
                                                    name,
                                                    parentId0 + "", "01",
                                                    i));
                                    if (ja01.getJSONObject(i)
                                            .getString("division_category")
                                            .equals("null")) {
                                        continue;
                                    }
                                    category = ja01
                                            .getJSONObject(i)
                                            .getJSONArray(
                                                    "division_category");
                                    for (int j = 0; j < category
                                            .length(); j++) {
                                        if (j == 0) {
                                            parentId1 = id;
                                        }
                                        id += 1;
                                        String name02 = category
                                                .getJSONObject(j)
                                                .getString("cat_name");
                                        pointList.add(new TreePoint(id
                                                + "", "",
                                                name02, parentId1
                                                + "", "02", j));
                                        if (category.getJSONObject(j)
                                                .getString(
                                                        "division_person")
                                                .equals("null")) {
                                            continue;
                                        }
                                        JSONArray person = category
                                                .getJSONObject(j)
                                                .getJSONArray(
                                                        "division_person");
                                        for (int k = 0; k < person
                                                .length(); k++) {
                                            // As with parentId1, the category's id is captured at
                                            // k == 0, because id has not moved since the category
                                            // was added. For example, a department 1001 with two
                                            // categories of one person each gives category 1002,
                                            // person 1003 under 1002, category 1004 under 1001,
                                            // and person 1005 under 1004.
                                            if (k == 0) {
                                                parentId2 = id;
                                            }
                                            id += 1;
                                            String name03 = person
                                                    .getJSONObject(k)
                                                    .getString("name");
                                            String uid = person
                                                    .getJSONObject(k)
                                                    .getString("user_id");
                                            pointList
                                                    .add(new TreePoint(
                                                            id + "",
                                                            uid,
                                                            name03,
                                                            parentId2 + "",
                                                            "1", k));
                                        }
                                    }
                                }
                            }
                        }

                        // The adapter gets the same pointList and pointMap instances, so it sees
                        // the sort and the map filling that updateData does below.
                        adapter = new ExecutePersionAdapter(ExecutePersion.this, pointList,
                                pointMap, source);
                        listView.setAdapter(adapter);
                        // The list is shuffled and then fully re-sorted by updateData, so the
                        // server's order survives only through each node's display-order index.
                        Collections.shuffle(pointList);
                        updateData();
                    } else {
                        // Any non-zero errcode closes the screen and shows the server's
                        // errorMessage.
                        ExecutePersion.this.finish();
                        Toast.makeText(ExecutePersion.this,
                                response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        err.printStackTrace();
                        Toast.makeText(ExecutePersion.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Volley can cancel every queued request that carries this tag.
        request.setTag("ExecutePersion22");
        Myapplication.getHttpQueues().add(request);
    }

    public void addListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a row expands or collapses a group, or shows a "1" leaf's path,
                // depending on the row's tag.
                adapter.onItemClick(position);
            }
        });

        et_filter.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged acts, and each edit reapplies the whole filter text.
                searchAdapter(s);
            }
        });
    }

    private void searchAdapter(Editable s) {
        // This guard covers typing before the response has built the adapter.
        if (adapter != null) {
            adapter.setKeyword(s.toString());
        }
    }

    /**
     * 更新数据
     */
    private void updateData() {

        // The map must hold every node before sorting, because the comparator and TreeUtils find
        // parents through it.
        for (TreePoint treePoint : pointList) {
            pointMap.put(treePoint.getID(), treePoint);
        }

        //排序
        Collections.sort(pointList, new Comparator<TreePoint>() {
            // Orders nodes depth-first, so a parent comes before its children and siblings follow
            // their display order. Nodes on the same level under different parents are ranked by
            // their parents. A deeper node is replaced by its parent until the levels match.
            @Override
            public int compare(TreePoint lhs, TreePoint rhs) {
                int result;
                int llevel = TreeUtils.getLevel(lhs, pointMap);
                int rlevel = TreeUtils.getLevel(rhs, pointMap);

                if (llevel == rlevel) {
                    if (lhs.getPARENTID().equals(rhs.getPARENTID())) {
                        // Siblings never compare as equal: a tie on display order gives -1.
                        if (lhs.getDISPLAY_ORDER() <= rhs.getDISPLAY_ORDER()) {
                            result = -1;
                        } else {
                            result = 1;
                        }
                    } else {
                        TreePoint ltreePoint = TreeUtils.getTreePoint(lhs.getPARENTID(), pointMap);
                        TreePoint rtreePoint = TreeUtils.getTreePoint(rhs.getPARENTID(), pointMap);
                        result = compare(ltreePoint, rtreePoint);
                    }
                } else if (llevel > rlevel) {
                    // A direct child ranks after its parent.
                    if (lhs.getPARENTID().equals(rhs.getID())) {
                        result = 1;
                    } else {

                        // Otherwise the deeper node is replaced by its parent and compared again.
                        // For example, person 1003 (parent 1002) against category 1004 becomes
                        // 1002 against 1004. Both sit under 1001, so their display orders 0 and 1
                        // put 1003 first.
                        TreePoint lreasonTreePoint = TreeUtils.getTreePoint(lhs.getPARENTID(), pointMap);
                        result = compare(lreasonTreePoint, rhs);
                    }
                } else {
                    // This mirrors the branch above for the case where the right-hand node is
                    // deeper.
                    if (rhs.getPARENTID().equals(lhs.getID())) {
                        result = -1;
                    } else {
                        TreePoint rreasonTreePoint = TreeUtils.getTreePoint(rhs.getPARENTID(), pointMap);
                        result = compare(lhs, rreasonTreePoint);
                    }
                }
                return result;
            }
        });

        if (adapter != null) {
            // Redraws the list in the new order.
            adapter.notifyDataSetChanged();
        }
    }
}
