/*
 * Collects a donation record from a form and posts it to the clan service, then shows the account
 * code and password the server returns. Two GET requests, sent when the screen opens, fill the
 * list spinner and the type spinner, and both must have loaded before a record can be sent. An
 * optional picture is taken with the camera or picked from the gallery, cropped to 500×500, and
 * kept as Base64 in imgBase64, which the submit request reads. The image flow depends on the
 * REQUEST_CAMERA, REQUEST_ALBUM and REQUEST_CROP codes coming back through onActivityResult in
 * that order, and on fixed file names in the external cache directory.
 */
package com.xc.app.two_two_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.camera.CropImageIntentBuilder;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.DonateParams;
import com.xc.app.two_two_two.http.response.DonateResponse;
import com.xc.app.two_two_two.http.response.DonateSpResponse;
import com.xc.app.two_two_two.ui.adapter.DonateSpAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.StoreType;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.FileUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_qrcode_info_by_nothing)
public class QRCodeInfoByNothingActivity extends BaseActivity {
    public static final String TAG = "QRCodeByNothing";

    /**
     * Request codes that onActivityResult switches on; camera and album results both lead on to a
     * REQUEST_CROP request.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CROP = 3;

    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_money)
    private EditText etMoney;
    @ViewInject(R.id.iv_head_image)
    private ImageView ivHeadImg;
    @ViewInject(R.id.et_donate_explain)
    private EditText etDonateExplain;
    @ViewInject(R.id.et_address)
    private EditText etAddress;
    @ViewInject(R.id.et_explain)
    private EditText etExplain;


    @ViewInject(R.id.sp_bangdan)
    private Spinner spBangdan;
    @ViewInject(R.id.sp_type)
    private Spinner spType;

    @ViewInject(R.id.tv_rest_num_1)
    private TextView tvRest_1;
    @ViewInject(R.id.tv_rest_num_2)
    private TextView tvRest_2;

    /**
     * These two instances are created here, but the spinner adapters are built from the response
     * objects the requests return.
     */
    private DonateSpResponse data1 = new DonateSpResponse();
    private DonateSpResponse data2 = new DonateSpResponse();

    private DonateSpAdapter bangdanAdapter;
    private DonateSpAdapter typeAdapter;

    /**
     * Base64 of the cropped picture, set only after a successful crop; it stays empty when no
     * picture is chosen, and the donation is then sent with an empty image.
     */
    private String imgBase64 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

        initActionBar("记录功德",true);
    }

    private void init() {
        initSpinner();
        // Both explanation fields get a live counter of the characters left out of 120.
        controlWriteWord(etExplain, tvRest_1);
        controlWriteWord(etDonateExplain, tvRest_2);
    }

    private void initSpinner() {
        //帮单
        String clanId = getString(R.string.clan_id);
        // The first spinner's request is scoped by the clan id from resources and the user id
        // stored through DBUtils.
        RequestParams params1 = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "gdx/find/GdxByClanId.do"));

        params1.addParameter("clanId", clanId);
        params1.addParameter("userId", DBUtils.getInstance().getUserId());
        // Both spinner requests start at once and finish independently, so either spinner can be
        // filled while the other is still empty.
        x.http().get(params1, new Callback.CommonCallback<DonateSpResponse>() {
            @Override
            public void onSuccess(DonateSpResponse result) {
                // State 1 fills the spinner, -1 and 0 each show a different message, and any other
                // state leaves the spinner empty with no feedback.
                switch (result.getState()) {
                    case -1:
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 0:

                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        bangdanAdapter = new DonateSpAdapter(QRCodeInfoByNothingActivity.this, result);
                        spBangdan.setAdapter(bangdanAdapter);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        //类型
        RequestParams params2 = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "gdx/find/donateType.do"));

        // The type list request sends no parameters; a failed request leaves this spinner empty,
        // which toGenerate later catches.
        x.http().get(params2, new Callback.CommonCallback<DonateSpResponse>() {
            @Override
            public void onSuccess(DonateSpResponse result) {
                switch (result.getState()) {
                    case -1:
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 0:

                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        typeAdapter = new DonateSpAdapter(QRCodeInfoByNothingActivity.this, result);
                        spType.setAdapter(typeAdapter);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    private void controlWriteWord(EditText editText, final TextView textView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is worked out from the current length alone: 30 characters typed gives
                // 120 − 30 = 90, and text longer than 120 gives a negative number.
                int length = s.toString().length();
                int num = 120 - length;
                textView.setText("可以输入" + num + "字");

            }
        });
    }

    /**
     * 选择照片
     *
     * @param v
     */
    @Event(R.id.ll_select_img)
    private void toSelectImg(View v) {
        showSelectImageResource();
    }

    /**
     * 生成
     *
     * @param v
     */
    @Event(R.id.btn_generate)
    private void toGenerate(View v) {
        // The remark from etExplain is read but not required; name, amount, donation description
        // and address must all be non-empty.
        String name = etName.getText().toString();
        String money = etMoney.getText().toString();
        String remark = etExplain.getText().toString();
        String description = etDonateExplain.getText().toString();
        String address = etAddress.getText().toString();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(money)
                && !TextUtils.isEmpty(description)
                && !TextUtils.isEmpty(address)) {
            // getSelectedItem() returns null when a spinner has no adapter or no items, that is
            // when either list failed to load.
            if (spBangdan.getSelectedItem() == null || spType.getSelectedItem() == null) {
                showToast(R.string.ex_nothing_data);
                return;
            }
            // Spinner items are cast to StoreType, and only their ids are sent to the server.
            int gdxId = ((StoreType) spBangdan.getSelectedItem()).getId();
            int donateType = ((StoreType) spType.getSelectedItem()).getId();
            int mon;
            try {
                // The amount must be a whole number that fits in an int: "50" passes, while "12.5"
                // or "3000000000" throws and stops the submit with a message.
                mon = Integer.parseInt(money);
            } catch (NumberFormatException e) {
                showToast("请输入正确的捐赠金额");
                return;
            }
            // The request carries the stored token, both spinner ids, the form fields and
            // imgBase64, which is empty if no crop has finished.
            DonateParams params = new DonateParams(Settings.URL(Settings.MODULE_CLAN, "gdx/save/customerDonate.do"), DBUtils.getInstance().getToken(),
                    gdxId, mon, name, donateType, description, imgBase64, remark, address);
            x.http().post(params, new Callback.CommonCallback<DonateResponse>() {
                @Override
                public void onSuccess(DonateResponse result) {
                    switch (result.getState()) {
                        case -1:
                            showToast("请重新登录");
                            break;
                        case 0:

                            showToast(R.string.ex_connect_server);
                            break;
                        case 1:
                            // On success the server's user code and password are shown in a
                            // dialog, and confirming it closes this screen.
                            String msg = "捐赠成功，用户号：" + result.getUserCode() + "，登录密码：" + result.getPassword();
                            AlertDialog.Builder dialog = new AlertDialog.Builder(QRCodeInfoByNothingActivity.this)
                                    .setTitle("提示")
                                    .setMessage(msg)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            dialog.create().show();
                            break;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast(getString(R.string.ex_server_connection) + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            showToast("请将信息填写完整后再试");
        }
    }


    /**
     * 显示获取图片源的选择框
     */
    private void showSelectImageResource() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("选择图片来源")
                .setItems(R.array.select_image_resource, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes to takePhoto.jpg in the external cache;
                                // onActivityResult rebuilds the same path, so the two names must
                                // stay in step.
                                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                                        new File(getExternalCacheDir(), "takePhoto.jpg")));
                                startActivityForResult(takePhotoIntent, REQUEST_CAMERA);
                                break;
                            case 1:
                                Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(selectPhotoIntent, REQUEST_ALBUM);
                                break;
                            default:
                                break;
                        }
                    }
                });
        dialog.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the crop's output target and the file read after cropping point to cropped.jpg, so
        // each new crop replaces the previous one.
        File cropFile = new File(getExternalCacheDir(), "cropped.jpg");
        Uri tempImage = Uri.fromFile(cropFile);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = Uri.fromFile(new File(getExternalCacheDir() + File.separator + "takePhoto.jpg"));
                    // Camera and album results both go into a 500×500 crop that writes to
                    // tempImage; only its result reaches REQUEST_CROP.
                    CropImageIntentBuilder builder = new CropImageIntentBuilder(500, 500, tempImage);
                    builder.setOutlineColor(getResources().getColor(R.color.baseBlue));
                    builder.setSourceImage(imageUri);
                    startActivityForResult(builder.getIntent(this), REQUEST_CROP);
                }
                break;
            case REQUEST_ALBUM:
                if (resultCode == RESULT_OK) {
                    CropImageIntentBuilder builder = new CropImageIntentBuilder(500, 500, tempImage);
                    builder.setOutlineColor(getResources().getColor(R.color.baseBlue));
                    // For an album pick, the chosen image's content URI from the result intent is
                    // the crop source.
                    builder.setSourceImage(data.getData());
                    startActivityForResult(builder.getIntent(this), REQUEST_CROP);
                }
                break;
            case REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    String imagePath = cropFile.getAbsolutePath();
                    // The cropped file is encoded for upload and also shown in the head image view
                    // from the same path.
                    imgBase64 = FileUtils.imageToBase64Binary(imagePath);
                    x.image().bind(ivHeadImg, imagePath);
                } else {
                    // A cancelled or failed crop deletes cropped.jpg, but imgBase64 keeps any
                    // earlier picture.
                    cropFile.delete();
                }
                break;
        }

    }
}
