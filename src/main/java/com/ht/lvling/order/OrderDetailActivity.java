/*
 * Shows one instruction's details. onCreate reads the mode and ids from the launching Intent, and
 * CommentList then fetches the detail with Volley. It fills the text views, loads the comment list
 * and starts a worker thread that downloads attached images into PhotoActivity.bitmap3 and
 * listBeanImage, and mHandler rebuilds the image grid when that thread finishes. After a
 * successful detail load, CommentResult fetches the handling result by ID and fills the second
 * grid. The status text picks whether the result button submits or views a result, and onClick
 * sends the back, comment and result taps on to other screens.
 */
package com.ht.lvling.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.Adapter.InstructAdapter;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.Bean.InstructBean;
import com.ht.lvling.page.CustomGridView;
import com.ht.lvling.page.HomePageActivity;
import com.ht.lvling.page.SpAccountListview;
import com.ht.lvling.page.worker.PhotoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Record id copied from instruction_detail.ID. It is null until the first successful
     * CommentList, and it feeds CommentResult's URL and the extras for the editor and result
     * screens.
     */
    private String ID;
    private ImageView edit_image;
    private TextView doname;
    private TextView state;
    private TextView jiezhidate;
    private TextView context2;
    private TextView createname;
    private TextView date;
    private SpAccountListview listview;
    /**
     * Comment rows shown by InstructAdapter, cleared and refilled on each CommentList.
     */
    private List<InstructBean> listBean = new ArrayList<InstructBean>();
    /**
     * Detail image rows for uploadPhotoGridview. The worker thread appends to it, and only images
     * whose bitmap came back non-null get a row.
     */
    private List<InstructBean> listBeanImage = new ArrayList<InstructBean>();
    private GridAdaptero imgAdapter;
    private GridAdaptero2 imgAdapter2;

    private InstructAdapter adapter;
    private String instruction_id;
    private String instruction_user_id;
    private TextView detail_namecreate_s;
    private CustomGridView uploadPhotoGridview;
    private CustomGridView uploadPhotoGridview2;
    /**
     * Grid column width in dp. gridInit and gridInit2 multiply it by screen density, so at density
     * 2.0 each column is 160 pixels wide.
     */
    private float pixel = 80;

    private LinearLayout detail_state_conLL;
    private TextView huibaodate;
    private EditText res_context;
    public List<Bitmap> imgListBitmap = new ArrayList<>();
    private String imagePath;
    private Uri photoUri;
    /**
     * Mode string from the "CURRENT" extra. Only "1" and "2" change anything: the initial button
     * label in initView and some visibility after the detail loads.
     */
    private String current;

    private TextView detail_result;
    private LinearLayout zlorder_la33;
    private PopupWindow popupWindow;
    private View view;
    private Button doPhotoClick, PhotoClick, cancelClick;
    /**
     * Points at the most recently created instance, set in onCreate.
     */
    public static OrderDetailActivity instance = null;
    private String imgName;
    /**
     * Result image entries. Each map holds under "idname" the string that GridAdaptero2 hands to
     * Glide.
     */
    private List<Map<String, Object>> imgname = new ArrayList<Map<String, Object>>();
    /**
     * Raw "img" strings from the detail in server order, non-image entries included. View mode
     * passes them to the result screen as "ImageTos".
     */
    private String[] arrayImageTos;

    /**
     * Created during field initialization on the UI thread, so handleMessage runs there. The
     * worker thread sends one message after its loop, and any message rebuilds the image grid.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            gridInit();
        }
    };
    private String imgUrlpath;
    /**
     * Starts as a lone comma so that the first appended name is also bounded by commas on both
     * sides.
     */
    private String pingLunName = ",";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_detail);
        AppClose.getInstance().addActivity(this);
        instance = this;
        // initView must run first because it reads instruction_id and instruction_user_id from the
        // Intent, and CommentList builds its URL from them.
        initView();
        CommentList();
    }

    /**
     * Public reload entry. It shows the comment icon, forces the view-mode label and refetches the
     * detail, comments and result through CommentList.
     */
    public void setChangeData() {
        edit_image.setVisibility(View.VISIBLE);
        detail_result.setText("查看办理结果");
        CommentList();
    }


    /**
     * Builds a fresh adapter over listBeanImage each time it is called, so the grid shows every
     * row the worker thread added before it sent its message. Selected position 0 is only stored.
     */
    public void gridInit() {

        imgAdapter = new GridAdaptero(this, listBeanImage);
        imgAdapter.setSelectedPosition(0);

        // 动态计算并设置Grid的列宽
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        ViewGroup.LayoutParams params = uploadPhotoGridview.getLayoutParams();

        uploadPhotoGridview.setLayoutParams(params);

        // Four columns, each pixel * density wide. For example, 80 * 3.0 gives 240-pixel columns.
        uploadPhotoGridview.setColumnWidth((int) (pixel * density));
        uploadPhotoGridview.setNumColumns(4);

        uploadPhotoGridview.setAdapter(imgAdapter);

        uploadPhotoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                Intent intent = new Intent(OrderDetailActivity.this, PhotoActivity.class);
                // The tapped grid position goes to PhotoActivity as "ID", along with a fixed "sID"
                // of 3.
                intent.putExtra("ID", position);
                intent.putExtra("sID", 3);
                startActivity(intent);
            }
        });
    }



    /**
     * Same column layout as gridInit but over imgname and without a click handler. It is called
     * from CommentResult each time imgname is rebuilt.
     */
    private void gridInit2() {

        imgAdapter2 = new GridAdaptero2(this, imgname);
        imgAdapter2.setSelectedPosition(0);

        // 动态计算并设置Grid的列宽
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        ViewGroup.LayoutParams params = uploadPhotoGridview2.getLayoutParams();

        uploadPhotoGridview2.setLayoutParams(params);

        uploadPhotoGridview2.setColumnWidth((int) (pixel * density));
        uploadPhotoGridview2.setNumColumns(4);

        uploadPhotoGridview2.setAdapter(imgAdapter2);
    }


    /**
     * Builds a GET URL from instruction_user_id and instruction_id and queues it on the shared
     * Volley queue. An errcode of "0" fills the screen and then calls CommentResult. Any other
     * errcode toasts the server's errorMessage. A network failure toasts a generic message, and a
     * malformed body is printed and dropped.
     */
    public void CommentList() {
        // The lists are emptied before each request, so a reload from setChangeData starts from
        // no comments and no detail images (bitmap3 follows the image grid).
        listBean.clear();
        listBeanImage.clear();
        PhotoActivity.bitmap3.clear();
        String url = AddressData.URLhead + "?c=Instruction&a=get_instruction_detail&user_id="
                + instruction_user_id + "&instruction_id=" + instruction_id;
        System.out.println("任务详情url:" + url);
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // errcode is read as a string, so a numeric 0 and "0" both match, and every
                    // other value falls through to the toast.
                    if (response.getString("errcode").equals("0")) {
                        JSONObject data = response.getJSONObject("data");
                        JSONObject instruction_detail = data.getJSONObject("instruction_detail");
                        // ID must be set here before CommentResult runs at the end of this branch,
                        // because that request's URL is built from it.
                        ID = instruction_detail.getString("ID");
                        doname.setText(instruction_detail.getString("instruction_user_name"));
                        state.setText(instruction_detail.getString("status"));
                        jiezhidate.setText(instruction_detail.getString("by_the_time"));
                        context2.setText(instruction_detail.getString("instruction_con"));
                        createname.setText(instruction_detail.getString("user_name"));
                        date.setText(instruction_detail.getString("add_time") + "创建");
                        detail_namecreate_s.setText(instruction_detail.getString("copied_to"));
                        // org.json's getString turns a JSON null into the text "null". Checking
                        // for it keeps getJSONArray from throwing when the server sends no images.
                        if (!instruction_detail.getString("imgs").equals("null")) {
                            final JSONArray instr = instruction_detail.getJSONArray("imgs");
                            if (instr.length() > 0) {
                                // Sized from the full array before the thread starts, so the
                                // result button can pass it even while downloads are still
                                // running.
                                arrayImageTos = new String[instr.length()];
                                // Each image is fetched through
                                // HomePageActivity.instance.returnBitMap inside this thread, so
                                // the loop does not run on the UI thread.
                                new Thread(new Runnable() {
                                    public void run() {
                                        InstructBean bean;
                                        try {
                                            for (int i = 0; i < instr.length(); i++) {
                                                bean = new InstructBean();
                                                bean.image = instr.getJSONObject(i).getString("img");
                                                String stn=instr.getJSONObject(i).getString("img");
                                                arrayImageTos[i]=stn;

                                                // Only strings containing ".png" or ".jpg" are
                                                // fetched. For example, an entry ending in ".pdf"
                                                // stays in arrayImageTos but gets no grid cell and
                                                // no bitmap.
                                                if (stn.contains(".png")|| stn.contains(".jpg")) {

                                                    Bitmap bitmap = HomePageActivity.instance.returnBitMap(stn);
                                                    // A null bitmap is left out of both
                                                    // PhotoActivity.bitmap3 and listBeanImage, so grid
                                                    // position i shows bitmap3[i].
                                                    if (null != bitmap) {
                                                        PhotoActivity.bitmap3.add(bitmap);
                                                        listBeanImage.add(bean);
                                                    }

                                                    System.out.println(bitmap + ">>>");
                                                }


                                            }
                                            // A single message is sent after the whole loop. If a
                                            // JSONException stops the loop early, the message is
                                            // skipped and the grid is not rebuilt.
                                            mHandler.sendEmptyMessage(1);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }
                        // The status text drives the result button: "重办" or "待执行" means submit,
                        // and any other status means view.
                        String str = instruction_detail.getString("status");
                        if (str.equals("重办") || str.equals("待执行")) {
                            detail_result.setText("提交办理结果");
                        } else {
                            detail_result.setText("查看办理结果");
                            // In mode "1", an instruction that has moved past the submit statuses
                            // also shows the comment icon.
                            if ("1".equals(current)) {
                                edit_image.setVisibility(View.VISIBLE);
                                detail_result.setText("查看办理结果");
                            }
                        }
                        // This reads back the label set just above rather than the status, so the
                        // two blocks must stay in step. Submit mode hides the result section. View
                        // mode shows the result section, locks its text and shows the result images.
                        if (detail_result.getText().toString().equals("提交办理结果")) {
                            detail_state_conLL.setVisibility(View.GONE);
                            uploadPhotoGridview2.setVisibility(View.GONE);
                        } else {
                            detail_state_conLL.setVisibility(View.VISIBLE);
                            res_context.setEnabled(false);
                            detail_result.setVisibility(View.GONE);
                            uploadPhotoGridview2.setVisibility(View.VISIBLE);
                        }
                        // In mode "2", a status of "待执行" hides zlorder_la33 entirely.
                        if ("2".equals(current)) {
                            if (str.equals("待执行")) {
                                zlorder_la33.setVisibility(View.GONE);
                            }
                        }
                        // Same "null" text check as for images. When there are no comments, the
                        // list and its adapter are left untouched.
                        if (!data.getString("instruction_msg").equals("null")) {
                            JSONArray ja = data.getJSONArray("instruction_msg");
                            for (int i = 0; i < ja.length(); i++) {
                                InstructBean bean = new InstructBean();
                                bean.commentaries = ja.getJSONObject(i).getString("commentaries");
                                bean.add_time = ja.getJSONObject(i).getString("add_time");
                                bean.pinglun_name = ja.getJSONObject(i).getString("user_name");
                                bean.fractions = ja.getJSONObject(i).getString("fractions");
                                // Commenter names are joined, each followed by a comma. For example,
                                // "张三" and "李四" give ",张三,李四,". onClick searches this string for
                                // a whole name to allow one comment per user.
                                pingLunName = pingLunName + bean.pinglun_name + ",";
                                listBean.add(bean);
                            }

                            // The adapter is created once and reused through onChage on later
                            // loads. setAdapter(null) detaches any earlier adapter before the new
                            // one is attached.
                            if (adapter == null) {
                                adapter = new InstructAdapter(OrderDetailActivity.this, listBean, 3, "");
                                if (null != listview) {
                                    listview.setAdapter(null);
                                    listview.setAdapter(adapter);
                                }
                            } else {
                                adapter.onChage(listBean, 3, "");
                            }
                        }

                        // The result request is chained here, so it only runs after a successful
                        // detail load has set ID.
                        CommentResult();
                    } else {
                        Toast.makeText(OrderDetailActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                arg0.printStackTrace();
                Toast.makeText(OrderDetailActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Fixed tag on the queued request. Each load reuses the same tag.
        jor.setTag("zlCommentList" + 0);
        Myapplication.getHttpQueues().add(jor);
    }

    //办理结果
    private void CommentResult() {
        String url = AddressData.URLhead + "?c=Instruction&a=get_instruction_user&id=" + ID;
        System.out.println("-------------办理结果url:" + url);
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    huibaodate.setText(data.getString("add_time"));
                    res_context.setText(data.getString("results"));
                    // The image list is rebuilt only when "image" is not the text "null".
                    // Otherwise imgname and the second grid keep their earlier contents.
                    if (!data.getString("image").equals("null")) {
                        JSONArray imgja = data.getJSONArray("image");
                        String[] sim;
                        imgname.clear();
                        for (int i = 0; i < imgja.length(); i++) {
                            // Each "img" value is split on commas and only the last piece is kept.
                            // For example, "a,b,c" gives "c", and a value with no comma is kept
                            // whole.
                            sim = imgja.getJSONObject(i).getString("img").split(",");
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("idname", sim[sim.length - 1]);
                            imgname.add(map);
                        }
                        gridInit2();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                arg0.printStackTrace();
                Toast.makeText(OrderDetailActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
            }
        });
        jor.setTag("ddzlCommentList" + 0);
        Myapplication.getHttpQueues().add(jor);
    }

    @Override
    public void onClick(View v) {
        Intent de_res;
        // Dispatches by view id. Taps on any other view do nothing.
        switch (v.getId()) {
            case R.id.order_back:
                finish();
                break;
            case R.id.detail_edit://评论
                // Commenting is refused when the executor name shown on screen equals the value sp
                // returns for "user_name" (default "666").
                if (doname.getText().toString().equals(sp.getString("user_name", "666"))) {
                    Toast.makeText(OrderDetailActivity.this, "执行人无法评论", Toast.LENGTH_SHORT).show();
                } else {
                    //只能评论一次
                    boolean statusss = false;
                    // A user counts as having commented when their whole name appears in
                    // pingLunName.
                    statusss = pingLunName.contains("," + sp.getString("user_name", "666") + ",");
                    // Opens the editor only when the "," + name + "," search found no earlier
                    // comment by this user.
                    if (!statusss) {
                        Intent editor = new Intent(this, OrderDetailEditorActivity.class);
                        editor.putExtra("instruction_id", instruction_id);
                        editor.putExtra("ID", ID);
                        String st = state.getText().toString();
                        // For "重办" or "待执行" statuses the editor gets sp's "user_id" value (default
                        // empty). Otherwise it gets instruction_user_id from this screen's Intent.
                        if (st.equals("重办") || st.equals("待执行")) {
                            editor.putExtra("instructionuserid", sp.getString("user_id", ""));
                        } else {
                            editor.putExtra("instructionuserid", instruction_user_id);
                        }
                        startActivity(editor);
                    } else {
                        Toast.makeText(OrderDetailActivity.this, "你已评论过", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.detail_result://办理结果
                de_res = new Intent();
                de_res.setClass(OrderDetailActivity.this, OrderDetailResultActivity.class);
                de_res.putExtra("ID", ID);
                de_res.putExtra("instruction_id", instruction_id);
                // The label chooses the mode: "1" for submit and "2" for view. Only view mode
                // passes ImageTos, and only after a detail with a non-empty image array has
                // loaded.
                if (detail_result.getText().toString().equals("提交办理结果")) {
                    de_res.putExtra("result", "1");
                } else {
                    de_res.putExtra("result", "2");
                    if (null != arrayImageTos) {
                        de_res.putExtra("ImageTos", arrayImageTos);
                        for (int j = 0; j < arrayImageTos.length; j++) {
                            System.out.println("---------------detail-----图片跳转-------" + arrayImageTos[j]);
                        }
                        System.out.println("---------------detail-----图片跳转-------" + arrayImageTos.length);
                    }
                }
                startActivity(de_res);
                break;
        }
    }

    private void initView() {
        // All three extras are required. toString on a missing extra throws NullPointerException
        // here, before any view is bound.
        current = getIntent().getStringExtra("CURRENT").toString();
        instruction_id = getIntent().getStringExtra("instruction_id").toString();
        instruction_user_id = getIntent().getStringExtra("instruction_user_id").toString();

        zlorder_la33 = (LinearLayout) findViewById(R.id.zlorder_la33);
        detail_result = (TextView) findViewById(R.id.detail_result);
        edit_image = (ImageView) findViewById(R.id.detail_edit);
        ImageButton back = (ImageButton) findViewById(R.id.order_back);
        doname = (TextView) findViewById(R.id.detail_name);
        state = (TextView) findViewById(R.id.detail_state);
        jiezhidate = (TextView) findViewById(R.id.detail_jiezhidate);
        context2 = (TextView) findViewById(R.id.detail_context);
        createname = (TextView) findViewById(R.id.detail_namecreate);
        date = (TextView) findViewById(R.id.detail_date);
        detail_namecreate_s = (TextView) findViewById(R.id.detail_namecreate_s);
        uploadPhotoGridview = (CustomGridView) findViewById(R.id.ps_manmgeDetails_uploadPhotoGridview);
        detail_state_conLL = (LinearLayout) findViewById(R.id.detail_state_conLL);
        huibaodate = (TextView) findViewById(R.id.detail_result_date);
        res_context = (EditText) findViewById(R.id.detail_result_context);
        uploadPhotoGridview2 = (CustomGridView) findViewById(R.id.ps_manmgeDetails_uploadPhotoGridview2);

        // Initial label and icon by mode. CommentList later overwrites the label from the actual
        // status.
        if ("1".equals(current)) {
            edit_image.setVisibility(View.VISIBLE);
            detail_result.setText("提交办理结果");
        }
        if ("2".equals(current)) {
            edit_image.setVisibility(View.VISIBLE);
            detail_result.setText("查看办理结果");
        }
        back.setOnClickListener(this);
        edit_image.setOnClickListener(this);
        detail_result.setOnClickListener(this);
        // Bound last. CommentList checks it for null before attaching the comment adapter.
        listview = (SpAccountListview) findViewById(R.id.detail_listview);
    }

    @Override
    protected void onDestroy() {
        // Closes PhotoActivity when its static instance is set, so the photo viewer does not
        // outlive this detail screen.
        if (null != PhotoActivity.instance) {
            PhotoActivity.instance.close();
        }
        setContentView(R.layout.a);
        super.onDestroy();
    }


    /**
     * 显示选中图片
     */
    public class GridAdaptero extends BaseAdapter {
        /**
         * Wraps the list it is given without copying it, so rows added to listBeanImage appear on
         * the next getView.
         */
        private Context context;
        private List<InstructBean> mlist;
        private LayoutInflater listContainer;
        /**
         * Only stored and returned. getView never reads it.
         */
        private int selectedPosition = -1;
        private boolean shape;

        public GridAdaptero(Context context, List<InstructBean> alist) {
            listContainer = LayoutInflater.from(context);
            this.context = context;
            this.mlist = alist;
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public int getCount() {
            return mlist.size();
        }

        public Object getItem(int position) {
            return mlist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoldero viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHoldero();
                convertView = listContainer.inflate(R.layout.item_published_grida, null);
                viewHolder.imageo = (ImageView) convertView.findViewById(R.id.item_grida_image);
                viewHolder.bto = (Button) convertView.findViewById(R.id.item_grida_bt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHoldero) convertView.getTag();
            }

            // Hides the cell's button in every cell, new or recycled, so the grid only displays
            // images.
            viewHolder.bto.setVisibility(View.GONE);
            if (null != mlist) {
                InstructBean bean = mlist.get(position);
                // Glide loads the image string from the bean into the cell, cancelling any earlier
                // load on a recycled ImageView.
                Glide.with(parent.getContext()).load(bean.image).into(viewHolder.imageo);
            }
            return convertView;
        }


    }


    /**
     * 显示选中图片
     */
    @SuppressLint({"InflateParams", "ViewHolder"})
    public class GridAdaptero2 extends BaseAdapter {
        // Same structure as GridAdaptero, but its rows are maps keyed by "idname".
        private Context context;
        private List<Map<String, Object>> imgName;
        private LayoutInflater listContainer;
        private int selectedPosition = -1;
        private boolean shape;

        public GridAdaptero2(Context context, List<Map<String, Object>> imgname) {
            listContainer = LayoutInflater.from(context);
            this.context = context;
            this.imgName = imgname;
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public int getCount() {
            // The count comes from the list passed to the constructor, which gridInit2 always sets
            // to the activity's imgname.
            return imgName.size();
        }

        public Object getItem(int position) {
            return imgName.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoldero viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHoldero();
                convertView = listContainer.inflate(R.layout.item_published_grida, null);
                viewHolder.imageo = (ImageView) convertView.findViewById(R.id.item_grida_image);
                viewHolder.bto = (Button) convertView.findViewById(R.id.item_grida_bt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHoldero) convertView.getTag();
            }

            viewHolder.bto.setVisibility(View.GONE);
            // Reads the activity's imgname field rather than this adapter's imgName. Both refer to
            // the same list, because imgname is only cleared and refilled, never reassigned.
            Glide.with(parent.getContext()).load(imgname.get(position).get("idname")).into(viewHolder.imageo);
            return convertView;
        }


    }

    /**
     * Caches the image and button of one inflated cell so that both adapters skip findViewById on
     * recycled cells.
     */
    public class ViewHoldero {
        public ImageView imageo;
        public Button bto;
    }

}
