/*
 * Shows the user's optometry forms in a list and lets them edit, delete or mark one as the
 * default. The list comes from a POST to "/optometry/list_new"; the raw reply is written to a
 * per-user cache file, and that file is read back when the request fails. OptometryAdapter binds
 * one of two row layouts, text values or an image, depending on each form's image_has flag. The
 * default form is kept in a JSON file named "defaultOptometryId" and reported through
 * AppUtils.saveOptometryInfo. When the screen closes, the caller gets either a picked form or the
 * isChangeDefault flag under TAG.
 */
package cn.calmelor.jdd.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.OptometryForm;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.ToastUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.FileUtils;
import totem.util.JSONParser;
import totem.widget.HighlightLinearLayout;

/**
 * 管理验光单
 */
public class OptometryFormManagementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the add flow. In onActivityResult a successful add may be passed straight
     * back to the caller; every other successful result only reloads the list.
     */
    public static final int ADD_REQUESTCODE = 2;
    /**
     * Request code for the edit flow, used by the edit click listeners of both row layouts.
     */
    public static final int EDIT_REQUESTCODE = 1;

    /**
     * 判断默认验光单是否改变的标志
     */
    boolean isChangeDefault = false;

    private ImageView backImageView;
    private TextView addOptpmetryTextView;
    /**
     * 更换默认验光单的Tag
     */
    public static final String TAG = "changeDefault";

    /**
     * One shared Intent field, overwritten by each edit click and by the add click before
     * startActivityForResult.
     */
    Intent intent;
    ListView optometryManagementListView;
    /**
     * Replaced on every load. The adapter keeps this same list reference, so a row removed inside
     * the adapter is also removed here.
     */
    List<OptometryForm> optometryFormData;
    /**
     * A new adapter is built on every successful load or cache read, so its optometryId starts
     * over each time.
     */
    OptometryAdapter optometryAdapter;
    private LinearLayout emptyOptometryForm;

    /**
     * Extra key under which a whole OptometryForm is sent to OptometryAddActivity and returned to
     * the calling screen.
     */
    public static final String OPTOMETRYFORM = "OptometryForm";

    /**
     * Source tag from the launching intent. The value "tab5fragment" makes this a plain management
     * screen, with no touch-back and with delete shown. Any other value turns each row into a
     * picker and hides delete. The adapter calls equals on this field, so the extra must be
     * present.
     */
    String activity_from;
    /**
     * Cached File object. getOptometryCacheFile rebuilds it whenever it is null or the file is not
     * on disk.
     */
    private File cacheFile;

    /**
     * The path is rebuilt until the file exists, so a token change before the first write still
     * picks up the new name. With a logged-in user the name contains the access token, giving each
     * token its own file; with no user it falls back to one shared name.
     */
    final File getOptometryCacheFile() {
        if (cacheFile == null || !cacheFile.exists()) {
            File cacheDataFile = AppUtils.getCacheDataFile(this);
            User user = MyApp.getInstance().getUser(User.class);
            String fileName = user != null ? "optometry_"+AppUtils.getAccessToken()+".cache" : "optometry.cache";
            cacheFile = new File(cacheDataFile, fileName);
        }
        return cacheFile;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Both callbacks below hide this loading view first, whatever the outcome.
        showLoading("加载中");
        // The list request sends no parameters.
        final RequestParams params = new RequestParams();
        // On success the whole reply is cached and then parsed. On failure the last cached reply
        // is parsed the same way, so live data and cached data produce the same kind of list.
        HttpClient.post("/optometry/list_new", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hiddenLoadingView();

                // The cache holds the full reply body, so its "data" field is read here exactly as
                // in onSuccess.
                File jsonCacheFile = getOptometryCacheFile();
                // A zero-length file counts as no cache, and the user sees the failure toast.
                if(jsonCacheFile.exists() && jsonCacheFile.length() > 0){
                    try {
                        String cacheJson = FileUtils.readFile(jsonCacheFile.getAbsolutePath());
                        JSONObject jsonObject = new JSONObject(cacheJson);
                        optometryFormData = ParseJson.fromJsonToOptometryFormManagement(jsonObject.getString("data"));
                        optometryAdapter = new OptometryAdapter(OptometryFormManagementActivity.this, optometryFormData);
                        optometryManagementListView.setAdapter(optometryAdapter);
                        // This toast only appears through toastDebug, so it marks list data that
                        // came from the cache rather than the network.
                        ToastUtils.toastDebug("读取缓存数据", OptometryFormManagementActivity.this);
                    }catch (Exception ex){
                        showToast("数据加载失败");
                    }
                }else {
                    showToast("数据加载失败");
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hiddenLoadingView();
                try {
                    // "code" and "message" are copied into a BaseResponse so its isSuccess rule
                    // decides the outcome. If either key is missing, a JSONException is thrown and
                    // handled by the catch below.
                    JSONObject jsonObject = new JSONObject(responseString);
                    BaseResponse baseResponse = new BaseResponse();
                    baseResponse.setCode(jsonObject.getInt("code"));
                    baseResponse.setMessage(jsonObject.getString("message"));
                    if (baseResponse.isSuccess()) {
                        LogUtils.eS("management", jsonObject.getString("data"));

                        // The whole response body is stored, not just "data", because the failure
                        // path parses the body and then reads its "data" field.
                        File cacheFile = getOptometryCacheFile();
                        FileUtils.writeFile(cacheFile.getAbsolutePath(), responseString);

                        optometryFormData = ParseJson.fromJsonToOptometryFormManagement(jsonObject.getString("data"));
                        optometryAdapter = new OptometryAdapter(OptometryFormManagementActivity.this, optometryFormData);
                        // Setting the adapter also hands over the list. The ListView then swaps
                        // between the rows and the empty view.
                        optometryManagementListView.setAdapter(optometryAdapter);
                    } else {
                        // The server reported failure: its message is shown, and the cache and the
                        // current list stay unchanged.
                        showToast(baseResponse.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据加载失败");
                }
            }
        });
    }

    /**
     * View holder for rows without an image. It holds the left and right sphere, cylinder and axis
     * fields and the pupil distance.
     */
    class OptometryHolder {
        TextView optometryName;
        TextView sphereLeftTextView, sphereRightTextView, cylinderLeftTextView, cylinderRightTextView, axialLeftTextView, axialRightTextView;
        TextView pupilDistanceTextView, defaultOptometryTextView, touchbackTextView;
        ImageView setDefaultImage;
        HighlightLinearLayout editOptometryLayout, deleteOptometryLayout;
        LinearLayout setDefaultLayout;
    }
    /**
     * View holder for rows that show a prescription image in place of the numeric fields.
     */
    class ImageOptometryHolder {
        TextView optometryName;
        TextView defaultOptometryTextView, touchbackTextView;
        ImageView optometryImageView, setDefaultImage;
        HighlightLinearLayout editOptometryLayout, deleteOptometryLayout;
        LinearLayout setDefaultLayout;
    }

    /**
     * Formats a sphere value as text and adds the power in 度, which is the value times 100
     * truncated to an int. For example, 1.25 gives "+1.25\n(远视125度)", -2.5 gives "-2.5\n(近视250度)"
     * and 0.0 gives "0.0\n平光". Because of truncation, a product just under a whole number drops by
     * one: 174.99 becomes 174.
     */
    final String setSphere(Double sphere) {
        String temp = null;
        if (sphere > 0) {
            temp = "+" + sphere + "\n(远视" +
                    ((int) (sphere * 100)) + "度)";
        } else if (sphere < 0) {
            temp = sphere + "\n(近视" +
                    ((int) (-sphere * 100)) + "度)";
        } else {
            temp = sphere + "\n平光";
        }
        return temp;
    }

    /**
     * Same formatting rule for cylinder values. For example, -0.75 gives "-0.75\n(近视散光75度)", 0.5
     * gives "+0.5\n(远视散光50度)" and zero gives the no-astigmatism label.
     */
    final String setCylinder(Double cylinder) {
        String temp = null;
        if (cylinder > 0) {
            temp = "+" + cylinder + "\n(远视散光" +
                    ((int) (cylinder * 100)) + "度)";
        } else if (cylinder < 0) {
            temp = cylinder + "\n(近视散光" +
                    ((int) (-cylinder * 100)) + "度)";
        } else {
            temp = cylinder + "\n(无散光)";
        }
        return temp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optometry_management);
        backImageView = (ImageView) findView(R.id.optometry_management_backImageView);
        addOptpmetryTextView = (TextView) findView(R.id.optometry_management_addOptometryTextView);
        emptyOptometryForm = (LinearLayout) findView(R.id.optometryFormManagementActivity_emptyOptometryForm);
        optometryManagementListView = (ListView) findView(R.id.optometry_management_listView);
        // The ListView shows this empty view by itself whenever it has no adapter or the adapter
        // has no rows. That covers the time before the first load, a failed load with no cache,
        // and deleting the last form.
        optometryManagementListView.setEmptyView(emptyOptometryForm);
        addOptpmetryTextView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        //接收上一个界面传过来的来源标志
        activity_from = getIntent().getStringExtra("activity_from");
        // Loading starts only after the views are found and activity_from is read, because the
        // callbacks use the ListView and row binding reads activity_from.
        loadData();
    }


    /**
     * 验光单适配器
     */
    public class OptometryAdapter extends BaseAdapter {
        Context context;
        List<OptometryForm> data;
        /**
         * Id of the stored default form. Every row bind recomputes it, and the delete listeners
         * compare against it to choose the dialog text and what happens after the delete.
         */
        long optometryId;

        /**
         * Stores the list reference as given, not a copy, so the adapter and the activity's
         * optometryFormData share one list.
         */
        public OptometryAdapter(Context context, List data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }
        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two layouts: one for forms without an image and one for forms with one.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The image_has value is the view type. The ListView only accepts types from 0 to
            // getViewTypeCount minus one, so this value must be 0 or 1.
            return data.get(position).getImage_has();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered. A recycled view has the
            // same view type, so the holder stored in its tag matches the cast below.
            if (convertView == null) {
                if(data.get(position).getImage_has() == 0){
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_optometry_manager_item, null);
                    OptometryHolder holder = new OptometryHolder();
                    holder.optometryName = (TextView) convertView.findViewById(R.id.Optometry_item_textView_optometry_name);
                    holder.sphereLeftTextView = (TextView) convertView.findViewById(R.id.optometry_item_sphere_left_text);
                    holder.sphereRightTextView = (TextView) convertView.findViewById(R.id.optometry_item_sphere_right_text);
                    holder.cylinderLeftTextView = (TextView) convertView.findViewById(R.id.optometry_item_cylinder_left_text);
                    holder.cylinderRightTextView = (TextView) convertView.findViewById(R.id.optometry_item_cylinder_right_text);
                    holder.axialLeftTextView = (TextView) convertView.findViewById(R.id.optometry_item_axial_left_text);
                    holder.axialRightTextView = (TextView) convertView.findViewById(R.id.optometry_item_axial_right_text);
                    holder.pupilDistanceTextView = (TextView) convertView.findViewById(R.id.optometry_item_pupil_distance_text_);
                    holder.defaultOptometryTextView = (TextView) convertView.findViewById(R.id.Optometry_item_textView_defaultOptometry);
                    holder.editOptometryLayout = (HighlightLinearLayout) convertView.findViewById(R.id.linearLayout_editOptometry);
                    holder.deleteOptometryLayout = (HighlightLinearLayout) convertView.findViewById(R.id.linearLayout_deleteOptometry);
                    holder.setDefaultImage = (ImageView) convertView.findViewById(R.id.imageView_setDefault);
                    holder.setDefaultLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_setDefault);
                    holder.touchbackTextView = (TextView) convertView.findViewById(R.id.optometry_management_textView_backTouch);
                    // The holder is kept in the view's tag so a recycled row skips the
                    // findViewById lookups.
                    convertView.setTag(holder);
                }else{
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_optometry_manager_item_image, null);
                    ImageOptometryHolder holder = new ImageOptometryHolder();
                    holder.optometryName = (TextView) convertView.findViewById(R.id.Optometry_item_textView_optometry_name);
                    holder.optometryImageView = (ImageView) convertView.findViewById(R.id.Optometry_item_ImageView);
                    holder.defaultOptometryTextView = (TextView) convertView.findViewById(R.id.Optometry_item_textView_defaultOptometry);
                    holder.editOptometryLayout = (HighlightLinearLayout) convertView.findViewById(R.id.linearLayout_editOptometry);
                    holder.deleteOptometryLayout = (HighlightLinearLayout) convertView.findViewById(R.id.linearLayout_deleteOptometry);
                    holder.setDefaultImage = (ImageView) convertView.findViewById(R.id.imageView_setDefault);
                    holder.setDefaultLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_setDefault);
                    holder.touchbackTextView = (TextView) convertView.findViewById(R.id.optometry_management_textView_backTouch);
                    convertView.setTag(holder);
                }
            }

            // Binding runs on every call, for new and recycled rows alike, so all listeners and
            // visibility settings are applied again for the current position.
            if(data.get(position).getImage_has() == 0){
                getOptometryView((OptometryHolder) convertView.getTag(),position);
            }else{
                getImageOptometryView((ImageOptometryHolder) convertView.getTag(),position);
            }
            return convertView;
        }

        /**
         * Binds an image row: sets the picker or management mode, loads the image, works out the
         * default marker and attaches the edit, delete and set-default listeners.
         */
        private void getImageOptometryView(ImageOptometryHolder holder, final int position) {
            final OptometryForm form = data.get(position);

            //不是从tab5fragment进入的才有触边回退
            if (!activity_from.equals("tab5fragment")) {
                // The position is stored in the tag so the activity's onClick can find which form
                // was picked.
                holder.touchbackTextView.setTag(position);
                holder.touchbackTextView.setOnClickListener(OptometryFormManagementActivity.this);
                // In picker mode delete is hidden with INVISIBLE rather than GONE, so the row
                // layout keeps its space.
                holder.deleteOptometryLayout.setVisibility(View.INVISIBLE);
            }
            //从tab5fragment进入的不需要触边回退
            if (activity_from.equals("tab5fragment")) {
                holder.touchbackTextView.setVisibility(View.GONE);
            }

            // The failure drawable is shown both when the URL is empty and when loading fails, and
            // images are cached on disc.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.img_load_failed)
                    .showImageOnFail(R.drawable.img_load_failed)
                    .cacheOnDisc(true)
                    .build();
            ImageLoader.getInstance().displayImage(form.getOptometry_image_url(), holder.optometryImageView, options);
            holder.optometryName.setText(String.valueOf(form.getName()));

            try {
                // Any exception while reading the stored default, such as a missing file or a null
                // result, falls through to making the first form the default. data.get(0) exists
                // because rows are only bound for positions below the list size.
                optometryId = Long.valueOf(readObjectFromJsonFile("defaultOptometryId", OptometryForm.class).getOptometry_id());
            } catch (Exception e) {
                optometryId = data.get(0).getOptometry_id();
                data.get(0).setDefaultOptometry(true);
                FileUtils.writeObjectToJsonFile(OptometryFormManagementActivity.this, "defaultOptometryId", data.get(0));
            }
            // Example: the stored id is 7 and the rows have ids 3 and 7. Row 7 is marked as
            // default, and row 3 keeps whatever flag it already had. A stored id of 0 makes the
            // first form the default and writes it back to the file.
            if (optometryId == form.getOptometry_id()) {
                form.setDefaultOptometry(true);
            } else if (optometryId == 0) {
                optometryId = data.get(0).getOptometry_id();
                data.get(0).setDefaultOptometry(true);
                FileUtils.writeObjectToJsonFile(OptometryFormManagementActivity.this, "defaultOptometryId", data.get(0));
            }
            // The selected state drives the set-default icon, and the "default" label is shown
            // only on the default row.
            holder.setDefaultImage.setSelected(form.isDefaultOptometry());
            if (form.isDefaultOptometry()) {
                holder.defaultOptometryTextView.setVisibility(View.VISIBLE);
            } else {
                holder.defaultOptometryTextView.setVisibility(View.GONE);
            }
            holder.editOptometryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(OptometryFormManagementActivity.this, OptometryAddActivity.class);
                    // The "edit_image" status sends the form to the image editing mode. A
                    // successful result comes back under EDIT_REQUESTCODE and reloads the list.
                    intent.putExtra("edit_status", "edit_image");
                    intent.putExtra(OPTOMETRYFORM, form);
                    startActivityForResult(intent, EDIT_REQUESTCODE);
                }
            });
            holder.deleteOptometryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting the default form gets its own confirmation text, and on success
                    // another form is promoted to default.
                    if (form.getOptometry_id() == optometryId) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OptometryFormManagementActivity.this);
                        builder.setMessage("确定删除默认验光单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoading("加载中");

                                RequestParams params = new RequestParams();
                                // The server deletes by optometry_id, so the local list changes
                                // only after it confirms success.
                                params.put("optometry_id", form.getOptometry_id());
                                HttpClient.post("/optometry/delete", params, new TextHttpResponseHandler() {
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                        hiddenLoadingView();
                                        ToastUtils.toastCustom(R.string.network_request_error, OptometryFormManagementActivity.this);
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        hiddenLoadingView();
                                        BaseResponse baseResponse = JSONParser.fromJson(responseString, BaseResponse.class);
                                        if (baseResponse.isSuccess()) {
                                            showToast("删除成功");
                                            // Removes the position captured when this row was
                                            // bound.
                                            data.remove(position);
                                            if (data.size() > 0) {
                                                // After the default is deleted, the new first form
                                                // becomes default. It is written to the file and to
                                                // AppUtils, and isChangeDefault is set so the caller
                                                // is told when this screen closes.
                                                data.get(0).setDefaultOptometry(true);
                                                FileUtils.writeObjectToJsonFile(OptometryFormManagementActivity.this, "defaultOptometryId", data.get(0));
                                                AppUtils.saveOptometryInfo(context, String.valueOf(data.get(0).getOptometry_id()), String.valueOf(data.get(0).getName()));
                                                isChangeDefault = true;
                                            } else {
                                                // With no forms left the stored default file is
                                                // deleted, so the next bind falls back to the first
                                                // form.
                                                FileUtils.deleteFile(OptometryFormManagementActivity.this, "defaultOptometryId");
                                            }
                                            // Notifying the adapter rebinds every visible row,
                                            // which updates the default marker and optometryId.
                                            optometryAdapter.notifyDataSetChanged();
                                        } else {
                                            showToast(baseResponse.getMessage());
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    } else {
                        new AlertDialog.Builder(OptometryFormManagementActivity.this)
                                .setMessage("确认删除该验光单?")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showLoading("加载中");

                                        RequestParams params = new RequestParams();
                                        params.put("optometry_id", form.getOptometry_id());
                                        HttpClient.post("/optometry/delete", params, new TextHttpResponseHandler() {

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                hiddenLoadingView();
                                                ToastUtils.toastCustom(R.string.network_request_error, OptometryFormManagementActivity.this);
                                            }

                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                                hiddenLoadingView();
                                                BaseResponse baseResponse = JSONParser.fromJson(responseString, BaseResponse.class);
                                                if (baseResponse.isSuccess()) {
                                                    showToast("删除成功");
                                                    // Deleting a form that is not the default leaves the
                                                    // stored default file alone.
                                                    data.remove(position);
                                                    optometryAdapter.notifyDataSetChanged();
                                                } else {
                                                    showToast(baseResponse.getMessage());
                                                }
                                            }
                                        });

                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }
                }
            });

            /**
             * 设置默认验光单
             */
            holder.setDefaultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.i("Position", " " + position);
                    // Clears the default flag on every other form so at most one stays marked.
                    for (int i = 0; i < data.size(); i++) {
                        if (i != position) {
                            data.get(i).setDefaultOptometry(false);
                        }
                    }
                    if (!form.isDefaultOptometry()) {
                        // This runs only when the form is not yet default, so the expression
                        // always sets the flag to true.
                        form.setDefaultOptometry(form.isDefaultOptometry() ? false : true);
                        // The chosen form is written to the file read during row binding and to
                        // AppUtils, and isChangeDefault makes back navigation report the change.
                        FileUtils.writeObjectToJsonFile(OptometryFormManagementActivity.this, "defaultOptometryId", form);
                        AppUtils.saveOptometryInfo(context, String.valueOf(form.getOptometry_id()), String.valueOf(form.getName()));
                        isChangeDefault = true;
                    }
                    // Notifies even when nothing changed, so cleared flags on the other rows are
                    // redrawn.
                    optometryAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Binds a text row. It follows the same steps as the image variant, but fills in the
         * prescription values instead of loading an image.
         */
        private void getOptometryView(OptometryHolder holder, final int position) {
            final OptometryForm form = data.get(position);

            //不是从tab5fragment进入的才有触边回退
            if (!activity_from.equals("tab5fragment")) {
                holder.touchbackTextView.setTag(position);
                holder.touchbackTextView.setOnClickListener(OptometryFormManagementActivity.this);
                holder.deleteOptometryLayout.setVisibility(View.INVISIBLE);
            }
            //从tab5fragment进入的不需要触边回退
            if (activity_from.equals("tab5fragment")) {
                holder.touchbackTextView.setVisibility(View.GONE);
            }

            holder.optometryName.setText(String.valueOf(form.getName()));
            // Sphere and cylinder go through the formatters above. Axis is shown as its raw value.
            holder.sphereLeftTextView.setText(setSphere(form.getLeft_sphere()));
            holder.sphereRightTextView.setText(setSphere(form.getRight_sphere()));
            holder.cylinderLeftTextView.setText(setCylinder(form.getLeft_cylinder()));
            holder.cylinderRightTextView.setText(setCylinder(form.getRight_cylinder()));
            holder.axialLeftTextView.setText(String.valueOf(form.getLeft_axis()));
            holder.axialRightTextView.setText(String.valueOf(form.getRight_axis()));
            // Pupil distance gets the suffix "MM".
            holder.pupilDistanceTextView.setText(String.valueOf(form.getPupil_distance()) + "MM");

            try {
                // Default lookup: a failed read promotes the first form, a matching id marks this
                // form, and a stored id of 0 resets the default to the first form.
                optometryId = Long.valueOf(readObjectFromJsonFile("defaultOptometryId", OptometryForm.class).getOptometry_id());
            } catch (Exception e) {
                optometryId = data.get(0).getOptometry_id();
                data.get(0).setDefaultOptometry(true);
                FileUtils.writeObjectToJsonFile(OptometryFormManagementActivity.this, "defaultOptometryId", data.get(0));
            }
            if (optometryId == form.getOptometry_id()) {
                form.setDefaultOptometry(true);
            } else if (optometryId == 0) {
                optometryId = data.get(0).getOptometry_id();
                data.get(0).setDefaultOptometry(true);
                FileUtils.writeObjectToJsonFile(OptometryFormManagementActivity.this, "defaultOptometryId", data.get(0));
            }
            holder.setDefaultImage.setSelected(form.isDefaultOptometry());
            if (form.isDefaultOptometry()) {
                holder.defaultOptometryTextView.setVisibility(View.VISIBLE);
            } else {
                holder.defaultOptometryTextView.setVisibility(View.GONE);
            }
            holder.editOptometryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(OptometryFormManagementActivity.this, OptometryAddActivity.class);
                    // The "edit_From" status opens OptometryAddActivity in its mode for the
                    // numeric form.
                    intent.putExtra("edit_status", "edit_From");
                    intent.putExtra(OPTOMETRYFORM, form);
                    startActivityForResult(intent, EDIT_REQUESTCODE);
                }
            });
            holder.deleteOptometryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch follows the adapter's current optometryId: the default form gets
                    // the promote-on-delete handling, any other form a plain removal.
                    if (form.getOptometry_id() == optometryId) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OptometryFormManagementActivity.this);
                        builder.setMessage("确定删除默认验光单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoading("加载中");

                                RequestParams params = new RequestParams();
                                params.put("optometry_id", form.getOptometry_id());
                                HttpClient.post("/optometry/delete", params, new TextHttpResponseHandler() {
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                        hiddenLoadingView();
                                        ToastUtils.toastCustom(R.string.network_request_error, OptometryFormManagementActivity.this);
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        hiddenLoadingView();
                                        BaseResponse baseResponse = JSONParser.fromJson(responseString, BaseResponse.class);
                                        if (baseResponse.isSuccess()) {
                                            showToast("删除成功");
                                            // After deleting the default, the new first form is
                                            // promoted and persisted, or the file is removed when
                                            // the list is empty.
                                            data.remove(position);
                                            if (data.size() > 0) {
                                                data.get(0).setDefaultOptometry(true);
                                                FileUtils.writeObjectToJsonFile(OptometryFormManagementActivity.this, "defaultOptometryId", data.get(0));
                                                AppUtils.saveOptometryInfo(context, String.valueOf(data.get(0).getOptometry_id()), String.valueOf(data.get(0).getName()));
                                                isChangeDefault = true;
                                            } else {
                                                FileUtils.deleteFile(OptometryFormManagementActivity.this, "defaultOptometryId");
                                            }
                                            optometryAdapter.notifyDataSetChanged();
                                        } else {
                                            showToast(baseResponse.getMessage());
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    } else {
                        new AlertDialog.Builder(OptometryFormManagementActivity.this)
                                .setMessage("确认删除该验光单?")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showLoading("加载中");

                                        RequestParams params = new RequestParams();
                                        params.put("optometry_id", form.getOptometry_id());
                                        HttpClient.post("/optometry/delete", params, new TextHttpResponseHandler() {

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                hiddenLoadingView();
                                                ToastUtils.toastCustom(R.string.network_request_error, OptometryFormManagementActivity.this);
                                            }

                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                                hiddenLoadingView();
                                                BaseResponse baseResponse = JSONParser.fromJson(responseString, BaseResponse.class);
                                                if (baseResponse.isSuccess()) {
                                                    showToast("删除成功");
                                                    // A form that is not the default is only dropped
                                                    // from the shared list, and the rows are then
                                                    // refreshed.
                                                    data.remove(position);
                                                    optometryAdapter.notifyDataSetChanged();
                                                } else {
                                                    showToast(baseResponse.getMessage());
                                                }
                                            }
                                        });

                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }
                }
            });

            /**
             * 设置默认验光单
             */
            holder.setDefaultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.i("Position", " " + position);
                    // Clears every other flag, then marks, saves and reports this form unless it
                    // was already the default.
                    for (int i = 0; i < data.size(); i++) {
                        if (i != position) {
                            data.get(i).setDefaultOptometry(false);
                        }
                    }
                    if (!form.isDefaultOptometry()) {
                        form.setDefaultOptometry(form.isDefaultOptometry() ? false : true);
                        FileUtils.writeObjectToJsonFile(OptometryFormManagementActivity.this, "defaultOptometryId", form);
                        AppUtils.saveOptometryInfo(context, String.valueOf(form.getOptometry_id()), String.valueOf(form.getName()));
                        isChangeDefault = true;
                    }
                    optometryAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled add or edit leaves the list as it is.
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 添加成功且不是从tab5fragment进入时，把新验光单直接返回给上一个界面
         */
        if (resultCode == RESULT_OK) {
            // In picker mode a new form is passed straight back to the caller, carrying the add
            // screen's result data, and this screen closes. The return skips the reload.
            if (requestCode == ADD_REQUESTCODE && !activity_from.equals("tab5fragment")) {
                setResult(RESULT_OK, data);
                finish();
                return;
            }
            // Any other successful add or edit reloads the list from the server.
            loadData();
        }
    }

    /**
     * 回退时判断isChangeDefault的值，
     * true则说明更换了默认验光单，把该标志返回给上一个界面；
     * false则返回取消。
     */
    @Override
    public void onBackPressed() {
        // The system back key and the back image report the same way: RESULT_OK with TAG set to
        // true when the default changed, otherwise RESULT_CANCELED.
        if (isChangeDefault) {
            Intent intent = new Intent();
            intent.putExtra(TAG, true);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Handles the touch-back text in each row, the add button and the back image.
        switch (v.getId()) {
            case R.id.optometry_management_textView_backTouch:
                // The row's position comes from the tag set during binding, so the picked form is
                // read from the adapter's current list.
                int position = (int) v.getTag();
                OptometryForm form = (OptometryForm) optometryAdapter.getItem(position);
                Intent intent = new Intent();
                // The picked form goes back as its name, its id and the whole form under
                // OPTOMETRYFORM.
                intent.putExtra("optometry_name", form.getName());
                intent.putExtra("optometry_id", form.getOptometry_id());
                intent.putExtra(OPTOMETRYFORM, form);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.optometry_management_addOptometryTextView:
                // Opens OptometryAddActivity in "add" mode. The result comes back under
                // ADD_REQUESTCODE.
                this.intent = new Intent(context, OptometryAddActivity.class);
                this.intent.putExtra("edit_status", "add");
                startActivityForResult(this.intent, ADD_REQUESTCODE);
                break;
            case R.id.optometry_management_backImageView:
                // Same reporting as onBackPressed, so leaving through the back image and the
                // system back key gives the same result.
                if (isChangeDefault) {
                    intent = new Intent();
                    intent.putExtra(TAG, true);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
        }
    }
}
