/*
 * Lets the user add or edit an optometry form, either as lens values chosen from wheel dialogs or
 * as a photo of the form, and posts the result to the server. initView reads edit_status and the
 * OptometryForm extra to pick add, value-edit or image-edit mode. setData then turns the loaded
 * values into array indexes kept as view tags, and bindParams turns those tags back into values
 * when the form is submitted. The submit button opens a name dialog and then goes either to
 * loadData or, for a photo, to uploadImage followed by subData; both post to /optometry/add_new
 * and finish with RESULT_OK. onActivityResult shows and saves a picked photo and switches
 * optometryType to 1, and the shared fields carry state between these callbacks.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.dialog.OptometryAddDialog;
import cn.calmelor.jdd.dialog.OptometryNameDialog;
import cn.calmelor.jdd.dialog.OptometryNotSaveTipDialog;
import cn.calmelor.jdd.dialog.TakePhotoDialog;
import cn.calmelor.jdd.entity.OptometryForm;
import cn.calmelor.jdd.response.OptometryAddResponse;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.ToastUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.FileUtils;
import totem.util.ImagePicker;
import totem.util.JSONParser;

/**
 * Every clickable view in initView uses this activity as its listener, so onClick dispatches on
 * view id.
 */
public class OptometryAddActivity extends BaseActivity implements View.OnClickListener {

    private TextView sphereLeftTextView;
    private TextView sphereRightTextView;
    private TextView cylinderLeftTextView;
    private TextView cylinderRightTextView;
    private TextView axialLeftTextView;
    private TextView axialRightTextView;
    private TextView pupilDistanceTextView;
    private TextView addOptometryTextView;
    private ImageView backImageView;
    /**
     * Stays "add" (the same text as ADD_FROM) unless the intent carries edit_status; loadData,
     * subData and the success handlers all branch on it.
     */
    String editStatus="add";
    private OptometryForm optometryForm;

    /**
     * Set by takePicture when the camera is chosen; onActivityResult reads the photo from this
     * file when the result intent has no data URI.
     */
    File captureImageFile;
    private TextView titleTextView;
    private LinearLayout cameraLayout;
    private LinearLayout optometryLayout;
    ImageView optometryImageView;

    /**
     * The wheel lists are what the dialogs show in the wheel, and the value lists are the text
     * written to the TextView; each pair is parallel by index.
     */
    private String[] sphereWheelList;
    private String[] sphereValueList;
    private String[] cylinderWheelList;
    private String[] pupilDistanceWheelList;
    private String[] axialWheelList;

    private double leftSphere;//左S
    private double rightSphere;//右S
    private double leftCylinder;//左C
    private double rightCylinder;//右C
    private int leftAxis;//左轴
    private int rightAxis;//右轴
    private int pupilDistance;//瞳孔距离
    String optometryName;//验光单名称

    /**
     * Numeric values parallel to the sphere and cylinder string arrays; a TextView tag is an index
     * into these arrays, not the value itself.
     */
    private Double[] valueList;
    private String[] cylinderList;
    private Integer[] axialList;
    private Integer[] pupilDistanceList;
    /**
     * Stays 0 in add mode, where loadData and subData leave optometry_id out of the request.
     */
    private long optometryId=0;

    /**
     * Null until onActivityResult saves a picked photo; addOptometry uses a non-null value to
     * decide that a new image must be uploaded first.
     */
    String fileName;

    /**
     * In image-edit mode it starts as the stored image URL, and after uploadImage succeeds it
     * holds the newly returned URL.
     */
    String optometryImageURL;
    /**
     * 0 means submit the typed values through loadData. 1 means submit an image form through
     * uploadImage or subData. It is set by EDIT_IMAGE mode or by any image pick that yields a picture.
     */
    int optometryType;

    public static final String EDIT_FROM="edit_From";
    public static final String EDIT_IMAGE="edit_image";

    public static final String ADD_FROM="add";

    DisplayImageOptions options;

    {
        // Shared display options for the form image: the default drawable is shown for an empty
        // URI or a failed load, and loaded images are cached on disc.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheOnDisc(true)
                .build();
    }

    /**
     * initView must run before setData, because setData needs the arrays built in
     * initSpinnerItemData and the mode and values read from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optometry_add);
        initView();
        setData();
    }

    /**
     * Binds views and listeners, builds the value tables, then reads the mode and form from the
     * intent and fills the fields for that mode.
     */
    private void initView() {
        backImageView = (ImageView) findView(R.id.back_imageview);
        titleTextView= (TextView) findView(R.id.title_textview);
        addOptometryTextView = (TextView) findView(R.id.add_optometry_textview);
        addOptometryTextView.setOnClickListener(this);
        sphereLeftTextView = (TextView) findView(R.id.sphere_left_textview);
        sphereLeftTextView.setOnClickListener(this);
        sphereRightTextView = (TextView) findView(R.id.sphere_right_textview);
        sphereRightTextView.setOnClickListener(this);
        cylinderLeftTextView = (TextView) findView(R.id.cylinder_left_textview);
        cylinderLeftTextView.setOnClickListener(this);
        cylinderRightTextView = (TextView) findView(R.id.cylinder_right_textview);
        cylinderRightTextView.setOnClickListener(this);
        axialLeftTextView = (TextView) findView(R.id.axial_left_textview);
        axialLeftTextView.setOnClickListener(this);
        axialRightTextView = (TextView) findView(R.id.axial_right_textview);
        axialRightTextView.setOnClickListener(this);
        pupilDistanceTextView = (TextView) findView(R.id.pupil_distance_textview);
        pupilDistanceTextView.setOnClickListener(this);
        cameraLayout= (LinearLayout) findView(R.id.camera_layout);
        cameraLayout.setOnClickListener(this);
        optometryLayout= (LinearLayout) findView(R.id.optometry_layout);
        optometryImageView= (ImageView) findView(R.id.optometry_imageView);

        backImageView.setOnClickListener(this);

        // Runs before the mode branch so the lookup arrays exist by the time setData searches
        // them.
        initSpinnerItemData();

        // Without edit_status (SelectGlassActivity) the form is added. Both edit modes also require
        // the OptometryForm extra.
        if (getIntent().hasExtra("edit_status")) editStatus=getIntent().getStringExtra("edit_status");//获取标示
        // In add mode this extra may be absent and the field null; it is only dereferenced inside
        // the two edit branches.
        optometryForm= (OptometryForm) getIntent().getSerializableExtra("OptometryForm");//获取验光单详情
        // Copies the stored numbers into fields; setData later finds each number's index in the
        // arrays and sets the text and tag.
        if (editStatus.equals(EDIT_FROM)){
            titleTextView.setText("编辑验光单");
            addOptometryTextView.setText("完成");
            leftSphere=optometryForm.getLeft_sphere();
            rightSphere=optometryForm.getRight_sphere();
            leftCylinder=optometryForm.getLeft_cylinder();
            rightCylinder=optometryForm.getRight_cylinder();
            leftAxis=optometryForm.getLeft_axis();
            rightAxis=optometryForm.getRight_axis();
            pupilDistance=optometryForm.getPupil_distance();
            optometryId=optometryForm.getOptometry_id();
            optometryName=optometryForm.getName();
        }else if (editStatus.equals(EDIT_IMAGE)){
            // Image-edit mode forces optometryType to 1, so submitting resends the image rather
            // than the typed values.
            titleTextView.setText("编辑验光单");
            addOptometryTextView.setText("完成");
            optometryImageURL=optometryForm.getOptometry_image_url();
            optometryName=optometryForm.getName();
            optometryId=optometryForm.getOptometry_id();
            optometryType=1;

            // Swaps the value grid for the image view and loads the stored URL with the shared
            // display options.
            optometryLayout.setVisibility(View.GONE);
            optometryImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(optometryImageURL, optometryImageView,options);
        }
    }

    /**
     * The name dialog is pre-filled with the current name (null in add mode); nothing is sent
     * unless the user confirms.
     */
    private void addOptometry(){
        new OptometryNameDialog(context, optometryName).setOnButtonClickListener(new OptometryNameDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Boolean isOk, String name) {
                if (isOk){
                    optometryName=name;
                    // Type 0 sends the wheel values; type 1 sends an image form.
                    if (optometryType == 0) {
                        loadData();
                    } else {
                        // A saved file exists only after a photo was picked in this session, so it
                        // is uploaded first and subData runs from the upload callback.
                        if (fileName != null) {
                            uploadImage(OptometryAddActivity.this, fileName, optometryImageView.getId());
                        } else {
                            // No new photo in image-edit mode: the existing URL is resubmitted
                            // unchanged.
                            subData(optometryImageURL);
                        }
                    }
                }
            }
        });
    }

    /**
     * 绑定接口要的参数
     */
    private void bindParams(){
        // Every tag is set by setData before the user can press submit, so each cast here reads an
        // index; the OptometryAddDialog receives the TextView itself.
        if (sphereLeftTextView.getTag()!=null){
            leftSphere=valueList[(Integer)(sphereLeftTextView.getTag())];
        }
        // Example: a sphere tag of 5 gives valueList[5] = -1.25, and a pupil distance tag of 12
        // gives pupilDistanceList[12] = 62.
        rightSphere=valueList[(Integer)(sphereRightTextView.getTag())];
        leftCylinder=valueList[(Integer)(cylinderLeftTextView.getTag())];//左C
        rightCylinder=valueList[(Integer)(cylinderRightTextView.getTag())];//右C
        leftAxis=axialList[(Integer)(axialLeftTextView.getTag())];//左轴
        rightAxis=axialList[(Integer)(axialRightTextView.getTag())];//右轴
        pupilDistance=pupilDistanceList[(Integer)(pupilDistanceTextView.getTag())];//瞳孔距离
    }

    /**
     * Posts the typed values; bindParams must run first so the fields hold the current dialog
     * choices rather than the values loaded from the intent.
     */
    final void loadData() {

        RequestParams params = new RequestParams();
        bindParams();
        // Edit modes send optometry_id so the server updates that form; add mode sends none.
        if (editStatus.equals(EDIT_FROM)){
            params.put("optometry_id", optometryId);
            params.put("image_has", 0);
            params.put("optometry_image", "");
        }else if (editStatus.equals(EDIT_IMAGE)){
            params.put("optometry_id", optometryId);
            params.put("image_has", 1);
            params.put("optometry_image", optometryImageURL);
        }else {
            params.put("image_has", 0);
            params.put("optometry_image", "");
        }
        params.put("left_sphere", leftSphere);
        params.put("right_sphere", rightSphere);
        params.put("left_cylinder",leftCylinder);
        params.put("right_cylinder", rightCylinder);
        params.put("left_axis", leftAxis);
        params.put("right_axis",rightAxis);
        params.put("pupil_distance",pupilDistance);
        params.put("name", optometryName);


        // The loading view is hidden in both callbacks.
        showLoading();
        HttpClient.post("/optometry/add_new", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hiddenLoadingView();
                showToast(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hiddenLoadingView();
                // A successful response with an empty or missing data list neither finishes the
                // screen nor shows a toast.
                OptometryAddResponse response = JSONParser.fromJson(responseString, OptometryAddResponse.class);
                if (response.isSuccess()) {
                    // Only the first returned form is used.
                    if (response.getData() != null && response.getData().size() > 0) {
                        OptometryForm form = response.getData().get(0);
                        // Reads the stored default form so it can be kept in step with what the
                        // server returned.
                        OptometryForm optometryForm1 = readObjectFromJsonFile("defaultOptometryId", OptometryForm.class);
                        if (editStatus.equals(EDIT_FROM)|editStatus.equals(EDIT_IMAGE)) {
                            showToast("验光单修改成功");
                            setResult(RESULT_OK, new Intent());
                            // After an edit, the stored default is overwritten only when it is the
                            // form just edited, so the cached copy gets the new values.
                            if (optometryForm1 != null && optometryForm1.getOptometry_id() == form.getOptometry_id()) {
                                form.setDefaultOptometry(true);
                                FileUtils.writeObjectToJsonFile(OptometryAddActivity.this, "defaultOptometryId", form);
                            }

                        } else {
                            showToast("验光单添加成功");
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("optometry_name", form.getName());
                            resultIntent.putExtra("optometry_id", form.getOptometry_id());
                            resultIntent.putExtra("OptometryForm", form);
                            // A newly added form becomes the default only when no default has been
                            // stored yet.
                            if (optometryForm1 == null) {
                                form.setDefaultOptometry(true);
                                FileUtils.writeObjectToJsonFile(OptometryAddActivity.this, "defaultOptometryId", form);
                            }
                            setResult(RESULT_OK, resultIntent);

                        }
                        // Finishes only after a non-empty success; a server-side failure shows its
                        // message and keeps the screen open.
                        finish();
                    }
                }else {

                    showToast(response.getMessage());
                }
            }
        });
    }

    /**
     * In value-edit mode it searches each lookup array for the loaded value and stores the
     * matching index as the tag; in every other mode all tags start at 0.
     */
    private void setData(){

        if (editStatus.equals(EDIT_FROM)) {
            //左S
            for (int i = 0; i < sphereValueList.length; i++) {
                // The comparison unboxes the Double, and every table entry is a multiple of 0.25
                // and so exact in binary; a stored -1.25 matches index 5 and shows
                // "-1.25\n(近视125度)".
                if (valueList[i] == leftSphere) {
                    sphereLeftTextView.setText(sphereValueList[i]);
                    sphereLeftTextView.setTag(i);
                    break;
                }
                // On the last pass with no match the tag falls back to 0 and the text is left
                // unchanged, so an unmatched value is submitted as the first entry (0.00, axis 0
                // or 50 mm).
                if (i == sphereValueList.length - 1)                {
                    sphereLeftTextView.setTag(0);
                }
            }

            //右S
            for (int i = 0; i < sphereValueList.length; i++) {
                if (valueList[i] == rightSphere) {

                    sphereRightTextView.setText(sphereValueList[i]);
                    sphereRightTextView.setTag(i);

                    break;

                }
                if (i == sphereValueList.length - 1)                {
                    sphereRightTextView.setTag(0);
                }
            }

            //左C
            for (int i = 0; i < sphereValueList.length; i++) {
                // Cylinder values share valueList with sphere, and both tables have 41 entries, so
                // the sphere length bounds this loop too.
                if (valueList[i] == leftCylinder) {
                    cylinderLeftTextView.setText(cylinderList[i]);
                    cylinderLeftTextView.setTag(i);

                    break;
                }
                if (i == sphereValueList.length - 1)                {
                    cylinderLeftTextView.setTag(0);
                }
            }

            //右C
            for (int i = 0; i < sphereValueList.length; i++) {
                if (valueList[i] == rightCylinder) {
                    cylinderRightTextView.setText(cylinderList[i]);
                    cylinderRightTextView.setTag(i);

                    break;
                }
                if (i == sphereValueList.length - 1)                {
                    cylinderRightTextView.setTag(0);
                }
            }

            //左A
            for (int i = 0; i < axialList.length; i++) {
                // axialList[i] equals i, so a stored axis of 90 gets tag 90 and the text "90".
                if (axialList[i]==leftAxis) {
                    axialLeftTextView.setText(""+axialWheelList[i]);
                    axialLeftTextView.setTag(i);

                    break;
                }
                if (i == axialList.length - 1)                {
                    axialLeftTextView.setTag(0);
                }

            }

            //右A
            for (int i = 0; i < axialList.length; i++) {
                if (axialList[i]==rightAxis) {
                    axialRightTextView.setText("" + axialWheelList[i]);
                    axialRightTextView.setTag(i);

                    break;
                }
                if (i == axialList.length - 1)                {
                    axialRightTextView.setTag(0);
                }
            }

            //瞳距
            for (int i = 0; i < pupilDistanceList.length; i++) {
                // Pupil distances start at 50, so 62 mm sits at index 12 and shows "62ｍｍ".
                if (pupilDistanceList[i]==pupilDistance) {
                    pupilDistanceTextView.setText(pupilDistanceWheelList[i]);
                    pupilDistanceTextView.setTag(i);
                    break;
                }
                if (i==pupilDistanceList.length-1){
                    pupilDistanceTextView.setTag(0);
                }
            }
        } else {

            // Add and image-edit modes: index 0 makes bindParams read 0.00, 0.00, axis 0 and 50 mm
            // until the user picks something.
            sphereLeftTextView.setTag(0);
            sphereRightTextView.setTag(0);
            cylinderLeftTextView.setTag(0);
            cylinderRightTextView.setTag(0);
            axialLeftTextView.setTag(0);
            axialRightTextView.setTag(0);
            pupilDistanceTextView.setTag(0);

        }
    }

    /**
     * Creates the dialog for the given TextView; the dialog receives the wheel labels and the
     * display texts, both indexed like the value tables.
     */
    private void showParamsDialog(TextView textView,String[] wheelValue,String[] textValue){
        new OptometryAddDialog(context, textView,wheelValue,textValue);

    }

    /**
     * Builds every lookup table, all parallel by index: index i in the sphere and cylinder tables
     * means -0.25 × i, from 0.00 down to -10.00 over 41 entries.
     */
    private void initSpinnerItemData() {

        // Display text for the sphere TextView: value, line break, label.
        sphereValueList = new String[]{
                "0.00\n平光",
                "-0.25\n(近视25度)",
                "-0.50\n(近视50度)",
                "-0.75\n(近视75度)",
                "-1.00\n(近视100度)",
                "-1.25\n(近视125度)",
                "-1.50\n(近视150度)",
                "-1.75\n(近视175度)",
                "-2.00\n(近视200度)",
                "-2.25\n(近视225度)",
                "-2.50\n(近视250度)",
                "-2.75\n(近视275度)",
                "-3.00\n(近视300度)",
                "-3.25\n(近视325度)",
                "-3.50\n(近视350度)",
                "-3.75\n(近视375度)",
                "-4.00\n(近视400度)",
                "-4.25\n(近视425度)",
                "-4.50\n(近视450度)",
                "-4.75\n(近视475度)",
                "-5.00\n(近视500度)",
                "-5.25\n(近视525度)",
                "-5.50\n(近视550度)",
                "-5.75\n(近视575度)",
                "-6.00\n(近视600度)",
                "-6.25\n(近视625度)",
                "-6.50\n(近视650度)",
                "-6.75\n(近视675度)",
                "-7.00\n(近视700度)",
                "-7.25\n(近视725度)",
                "-7.50\n(近视750度)",
                "-7.75\n(近视775度)",
                "-8.00\n(近视800度)",
                "-8.25\n(近视825度)",
                "-8.50\n(近视850度)",
                "-8.75\n(近视875度)",
                "-9.00\n(近视900度)",
                "-9.25\n(近视925度)",
                "-9.50\n(近视950度)",
                "-9.75\n(近视975度)",
                "-10.00\n(近视1000度)"
        };
        // Wheel labels for sphere: label first, then value.
        sphereWheelList = new String[]{
                "平光     0.00",
                "近视25度     -0.25",
                "近视50度     -0.50",
                "近视75度     -0.75",
                "近视100度     -1.00",
                "近视125度     -1.25",
                "近视150度     -1.50",
                "近视175度     -1.75",
                "近视200度     -2.00",
                "近视225度     -2.25",
                "近视250度     -2.50",
                "近视275度     -2.75",
                "近视300度     -3.00",
                "近视325度     -3.25",
                "近视350度     -3.50",
                "近视375度     -3.75",
                "近视400度     -4.00",
                "近视425度     -4.25",
                "近视450度     -4.50",
                "近视475度     -4.75",
                "近视500度     -5.00",
                "近视525度     -5.25",
                "近视550度     -5.50",
                "近视575度     -5.75",
                "近视600度     -6.00",
                "近视625度     -6.25",
                "近视650度     -6.50",
                "近视675度     -6.75",
                "近视700度     -7.00",
                "近视725度     -7.25",
                "近视750度     -7.50",
                "近视775度     -7.75",
                "近视800度     -8.00",
                "近视825度     -8.25",
                "近视850度     -8.50",
                "近视875度     -8.75",
                "近视900度     -9.00",
                "近视925度     -9.25",
                "近视950度     -9.50",
                "近视975度     -9.75",
                "近视1000度     -10.00"
        };
        cylinderList = new String[]{
                "0.00\n无散光",
                "-0.25\n(近视散光25度)",
                "-0.50\n(近视散光50度)",
                "-0.75\n(近视散光75度)",
                "-1.00\n(近视散光100度)",
                "-1.25\n(近视散光125度)",
                "-1.50\n(近视散光150度)",
                "-1.75\n(近视散光175度)",
                "-2.00\n(近视散光200度)",
                "-2.25\n(近视散光225度)",
                "-2.50\n(近视散光250度)",
                "-2.75\n(近视散光275度)",
                "-3.00\n(近视散光300度)",
                "-3.25\n(近视散光325度)",
                "-3.50\n(近视散光350度)",
                "-3.75\n(近视散光375度)",
                "-4.00\n(近视散光400度)",
                "-4.25\n(近视散光425度)",
                "-4.50\n(近视散光450度)",
                "-4.75\n(近视散光475度)",
                "-5.00\n(近视散光500度)",
                "-5.25\n(近视散光525度)",
                "-5.50\n(近视散光550度)",
                "-5.75\n(近视散光575度)",
                "-6.00\n(近视散光600度)",
                "-6.25\n(近视散光625度)",
                "-6.50\n(近视散光650度)",
                "-6.75\n(近视散光675度)",
                "-7.00\n(近视散光700度)",
                "-7.25\n(近视散光725度)",
                "-7.50\n(近视散光750度)",
                "-7.75\n(近视散光775度)",
                "-8.00\n(近视散光800度)",
                "-8.25\n(近视散光825度)",
                "-8.50\n(近视散光850度)",
                "-8.75\n(近视散光875度)",
                "-9.00\n(近视散光900度)",
                "-9.25\n(近视散光925度)",
                "-9.50\n(近视散光950度)",
                "-9.75\n(近视散光975度)",
                "-10.00\n(近视散光1000度)"
        };
        cylinderWheelList = new String[]{
                "无散光     0.00",
                "近视散光25度     -0.25",
                "近视散光50度     -0.50",
                "近视散光75度     -0.75",
                "近视散光100度     -1.00",
                "近视散光125度     -1.25",
                "近视散光150度     -1.50",
                "近视散光175度     -1.75",
                "近视散光200度     -2.00",
                "近视散光225度     -2.25",
                "近视散光250度     -2.50",
                "近视散光275度     -2.75",
                "近视散光300度     -3.00",
                "近视散光325度     -3.25",
                "近视散光350度     -3.50",
                "近视散光375度     -3.75",
                "近视散光400度     -4.00",
                "近视散光425度     -4.25",
                "近视散光450度     -4.50",
                "近视散光475度     -4.75",
                "近视散光500度     -5.00",
                "近视散光525度     -5.25",
                "近视散光550度     -5.50",
                "近视散光575度     -5.75",
                "近视散光600度     -6.00",
                "近视散光625度     -6.25",
                "近视散光650度     -6.50",
                "近视散光675度     -6.75",
                "近视散光700度     -7.00",
                "近视散光725度     -7.25",
                "近视散光750度     -7.50",
                "近视散光775度     -7.75",
                "近视散光800度     -8.00",
                "近视散光825度     -8.25",
                "近视散光850度     -8.50",
                "近视散光875度     -8.75",
                "近视散光900度     -9.00",
                "近视散光925度     -9.25",
                "近视散光950度     -9.50",
                "近视散光975度     -9.75",
                "近视散光1000度     -10.00"
        };
        // The numbers bindParams sends, for both sphere and cylinder fields.
        valueList= new Double[]{
                0.00,
                -0.25,
                -0.50,
                -0.75,
                -1.00,
                -1.25,
                -1.50,
                -1.75,
                -2.00,
                -2.25,
                -2.50,
                -2.75,
                -3.00,
                -3.25,
                -3.50,
                -3.75,
                -4.00,
                -4.25,
                -4.50,
                -4.75,
                -5.00,
                -5.25,
                -5.50,
                -5.75,
                -6.00,
                -6.25,
                -6.50,
                -6.75,
                -7.00,
                -7.25,
                -7.50,
                -7.75,
                -8.00,
                -8.25,
                -8.50,
                -8.75,
                -9.00,
                -9.25,
                -9.50,
                -9.75,
                -10.00
        };
        // Axis runs 0 to 180 inclusive, 181 entries, so index and value are the same.
        axialList=new Integer[181];
        for (int i=0;i<=180;i++){
            axialList[i]=i;

        }
        axialWheelList=new String[181];
        for (int i=0;i<=180;i++){
            axialWheelList[i]=""+i;

        }
        // Pupil distance runs 50 to 75 mm over 26 entries, with value = 50 + index.
        pupilDistanceList=new Integer[26];
        for (int i=0;i<=25;i++){
            pupilDistanceList[i]=50+i;

        }
        pupilDistanceWheelList=new String[26];
        for (int i=0;i<=25;i++){
            pupilDistanceWheelList[i]=(50+i)+"ｍｍ";
        }
    }

    /**
     * Sends an image-only form. All numeric fields are 0 and image_has is 1. optometry_id is sent
     * only in the edit modes, so add mode creates a new form.
     */
    final void subData(String imageUrl){

        RequestParams params = new RequestParams();
        // The loading view is not shown here; the caller's loading view is hidden in both
        // callbacks below.
        if (editStatus.equals(EDIT_IMAGE) || editStatus.equals(EDIT_FROM)){
            params.put("optometry_id", optometryId);
        }
        params.put("left_sphere", 0);
        params.put("right_sphere", 0);
        params.put("left_cylinder", 0);
        params.put("right_cylinder", 0);
        params.put("left_axis", 0);
        params.put("right_axis", 0);
        params.put("image_has", 1);
        params.put("name",optometryName);
        params.put("pupil_distance", 0);
        params.put("optometry_image",imageUrl);

        // Unlike loadData, this success path does not update the stored default form.
        HttpClient.post("/optometry/add_new", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.load_fail_not_net, OptometryAddActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // As in loadData, a success with empty data leaves the screen open without a
                // message.
                hiddenLoadingView();
                OptometryAddResponse response = JSONParser.fromJson(responseString, OptometryAddResponse.class);
                if (response.isSuccess()) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        OptometryForm form=response.getData().get(0);
                        Intent resultIntent=new Intent();
                        resultIntent.putExtra("optometry_name",form.getName());
                        resultIntent.putExtra("optometry_id",form.getOptometry_id());
                        resultIntent.putExtra("OptometryForm", form);
                        setResult(RESULT_OK,resultIntent);
                        finish();
                    }

                } else {
                    showToast(response.getMessage());
                }
            }
        });
    }

    /**
     * Compresses the file at path into a thumbnail in the capture image folder, uploads it, and
     * passes the returned URL to subData.
     */
    private void subImage(String path){
        showLoading();
        RequestParams params = new RequestParams();
        try {
            File app = new File(path);
            // Keeps the name up to its first dot, e.g. "IMG_1.jpg" becomes "IMG_1_thumbnail.jpg";
            // a name with no dot makes indexOf return -1 and substring throw, which the
            // FileNotFoundException catch does not handle.
            String smallImage = app.getName().substring(0, app.getName().indexOf(".")) + "_thumbnail.jpg";
            // If compression throws FileNotFoundException, the request below is still posted
            // without the image field.
            File compress = ImageUtils.compressImage(path, 1500, 60, new File(AppUtils.getCaptureImageFile(this), smallImage));
            params.put("optometry_image", compress);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        HttpClient.post("/optometry/image/upload", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.toastCustom(R.string.load_fail_not_net, OptometryAddActivity.this);
                hiddenLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (AppUtils.isSuccess(jsonObject, OptometryAddActivity.this)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String image_url = data.getString("image_url");


                        // Returns before the final hide so the loading view stays up while
                        // subData's request runs.
                        subData(image_url);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.toastCustom(R.string.load_fail_not_net, OptometryAddActivity.this);
                }
                hiddenLoadingView();
            }
        });
    }


    /**
     * Choice 0 opens the camera and 1 opens the album; the image view's id is passed along and
     * comes back as requestCode in onActivityResult.
     */
    private void takePicture(){
        new TakePhotoDialog(this).setOnTakePhotoListener(new TakePhotoDialog.OnTakePhotoListener() {
            @Override
            public void onTakePhoto(int index) {
                if (index == 0) {
                    // Keeps the file the camera will write, because that result may arrive without
                    // a data URI.
                    captureImageFile = ImagePicker.openCamera(OptometryAddActivity.this, optometryImageView.getId());
                } else if (index == 1) {
                    ImagePicker.openPhotoAlbums(OptometryAddActivity.this, optometryImageView.getId());
                }
            }
        });
    }

    /**
     * Decodes the picked photo, shows it in place of the value grid, saves it under fileName and
     * switches submission to the image path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick changes nothing, so an earlier photo and optometryType stay as they
        // were.
        if (resultCode != RESULT_CANCELED) {
            // Any other non-OK code drops the camera file, so only a data URI in the intent can
            // still supply a bitmap.
            if (resultCode != RESULT_OK) {
                captureImageFile = null;
            }
            Bitmap bitmap = null;
            // Album picks come back as a URI; camera captures fall through to captureImageFile.
            if (intent != null && intent.getData() != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    bitmap = totem.util.ImageUtils.resizeWithRotate(context, uri, 1024);
                }
            } else {
                if (captureImageFile != null) {
                    bitmap = totem.util.ImageUtils.resizeWithRotate(captureImageFile.getAbsolutePath(), 1024);
                }
            }
            // No decodable image: return before fileName or optometryType change, so submission
            // stays on its previous path.
            if (bitmap == null) {
                return;
            }
            // requestCode is the image view id passed in takePicture, so this resolves to
            // optometryImageView.
            ImageView imageView = (ImageView) findView(requestCode);
            imageView.setVisibility(View.VISIBLE);
            optometryLayout.setVisibility(View.GONE);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);//显示图片
                // With a fixed request code the name is always the same, so a new pick replaces
                // the previous saved file; uploadImage reopens it by this name through
                // openFileInput.
                fileName = requestCode + ".jpg";
                if (bitmap != null) {
                    totem.util.ImageUtils.saveBitmap(context, bitmap, fileName);

                }

            }
            // From here addOptometry takes the image path, with fileName set, so it uploads first.
            optometryType = 1;
        }
    }

    /**
     * The back arrow also routes here; the screen closes with RESULT_CANCELED only after the user
     * confirms in the tip dialog.
     */
    @Override
    public void onBackPressed() {
        new OptometryNotSaveTipDialog(context).setOnButtonClickListener(new OptometryNotSaveTipDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Boolean isOk) {
                if (isOk) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_imageview:
                onBackPressed();
                break;
            case R.id.sphere_left_textview:
                showParamsDialog(sphereLeftTextView,sphereWheelList,sphereValueList);
                break;
            case R.id.sphere_right_textview:
                showParamsDialog(sphereRightTextView,sphereWheelList,sphereValueList);
                break;
            case R.id.cylinder_left_textview:
                showParamsDialog(cylinderLeftTextView,cylinderWheelList,cylinderList);
                break;
            case R.id.cylinder_right_textview:
                showParamsDialog(cylinderRightTextView,cylinderWheelList,cylinderList);
                break;
            case R.id.axial_left_textview:
                // Axis and pupil distance pass the same array twice, so the TextView shows exactly
                // the wheel item, e.g. "62ｍｍ".
                showParamsDialog(axialLeftTextView,axialWheelList,axialWheelList);
                break;
            case R.id.axial_right_textview:
                showParamsDialog(axialRightTextView,axialWheelList,axialWheelList);
                break;
            case R.id.pupil_distance_textview:
                showParamsDialog(pupilDistanceTextView,pupilDistanceWheelList,pupilDistanceWheelList);
                break;
            case R.id.camera_layout:
            {
                takePicture();
            }
            break;
            case R.id.add_optometry_textview:
                addOptometry();
                break;
        }
    }

    /**
     * Uploads the photo saved by onActivityResult and, once a URL comes back, posts the image form
     * through subData.
     */
    public void uploadImage(BaseActivity activity, String fileName, final int resId) {
        showLoading();
        RequestParams params = new RequestParams();
        try {
            // Sent as a multipart part named optometry_image with the saved name and JPEG type; if
            // the file cannot be opened the request is never sent.
            params.put("optometry_image", activity.openFileInput(fileName), fileName, "image/jpeg");
        } catch (Exception e) {
            e.printStackTrace();
            hiddenLoadingView();
            ToastUtils.toastCustom(R.string.load_fail_not_net, OptometryAddActivity.this);
            return;
        }
        // The loading view is hidden in every callback path, and a successful upload hands off to
        // subData without resubmitting the typed values.
        HttpClient.post("/optometry/image/upload", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.toastCustom(R.string.load_fail_not_net, OptometryAddActivity.this);
                hiddenLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hiddenLoadingView();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (AppUtils.isSuccess(jsonObject, OptometryAddActivity.this)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Stored in the field as well as passed on, so a later resubmission in
                        // this screen without a new photo would reuse it.
                        optometryImageURL = data.getString("image_url");
                        //图片上传完成后提交验光单
                        subData(optometryImageURL);
                        return;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.toastCustom(R.string.load_fail_not_net, OptometryAddActivity.this);
                }

                        // Reached when the server reports failure or the JSON cannot be parsed;
                        // the screen stays open so the user can retry.
                        hiddenLoadingView();
            }
        });
    }

}
