/*
 * Shows the details passed in by the calling screen, renders them as a QR code, and registers that
 * code's identifier with the server. init reads the intent extras, creates a random UUID as
 * qrCode, and encodes it with the other details as JSON into a 500 by 500 bitmap.
 * generateToService then sends the same qrCode together with the stored token. onCreate calls init
 * first because generateToService needs qrCode to be set.
 */
package com.xc.app.two_two_two.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.StateNumberResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.QRCodeInfo;
import com.xc.app.two_two_two.util.DBUtils;

import java.util.Hashtable;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_generate_qrcode)
public class GenerateQRCodeActivity extends BaseActivity {
    public static final String TAG = "GenerateQRCodeActivity";

    @ViewInject(R.id.tv_name) private TextView  tvName;
    @ViewInject(R.id.tv_type) private TextView  tvType;
    @ViewInject(R.id.tv_money) private TextView  tvMoney;
    @ViewInject(R.id.tv_explain) private TextView  tvExplain;

    @ViewInject( R.id.iv_qr_code ) private ImageView         imageView;           // 二维码
    /**
     * A random identifier shared by the QR image and the server call, so a scanned code can be
     * matched to the saved state.
     */
    private String qrCode;
    private static final int QR_WIDTH = 500;                                // 二维码宽度
    private static final int QR_HEIGHT = 500;                               // 二维码高度

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

        generateToService();
    }

    private void init() {
        initActionBar("确认信息" , true);

        // The token inside the QR payload comes from the intent, while the server call takes its
        // token from DBUtils. The two int extras default to 0 when absent.
        String token = getIntent().getStringExtra("token");
        String name = getIntent().getStringExtra("bangdan");
        int bangdanId = getIntent().getIntExtra("bangdanId",0);
        String type = getIntent().getStringExtra("donateType");
        int typeId = getIntent().getIntExtra("donateTypeId",0);
        String money = getIntent().getStringExtra("money");
        String explain = getIntent().getStringExtra("explain");
        tvName.setText(name);
        tvType.setText(type);
        tvMoney.setText(money);
        tvExplain.setText(explain);

        // A new UUID is made on each creation, so recreating the activity yields a different code
        // and another server call.
        qrCode = UUID.randomUUID().toString();
        QRCodeInfo info = new QRCodeInfo(token,bangdanId,typeId,money,explain,qrCode);
        generateQRCode(info);
    }

    private void generateToService(){
        // 上传二维码识别码至服务器
        RequestParams requestParams = new RequestParams(Settings.URL(Settings.MODULE_USER,"customer/save/gdxQrCodeState"));
        requestParams.addParameter("token", DBUtils.getInstance().getToken());
        requestParams.addParameter("qrCode", qrCode);
        x.http().get(requestParams, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(final StateNumberResponse result) {
                // State 0 shows a connection toast and state 1 is only logged; any other value
                // does nothing.
                switch (result.getState()){
                    case 0:
                        showToast( R.string.ex_connect_server );
                        break;
                    case 1:
                        Log.i(TAG, "onSuccess: ");
                        break;
                }
            }

            @Override
            public void onError(final Throwable ex,final boolean isOnCallback) {
                showToast( getString( R.string.ex_exception ) + ex.getMessage() );
            }

            @Override
            public void onCancelled(final Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void generateQRCode( QRCodeInfo qrCodeInfo ) {
        try {
            // fastjson serializes the whole QRCodeInfo, and that JSON string is what the code
            // encodes, with UTF-8 set as the character set.
            String info = JSON.toJSONString( qrCodeInfo );

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(info,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
            // Holds one colour per pixel, row by row: pixel (x=3, y=2) sits at index 2*500+3 =
            // 1003.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Set modules become opaque black and all others opaque white.
                    if (bitMatrix.get(x, y))
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    else
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            imageView.setImageBitmap( bitmap );
        } catch (WriterException e) {
            // If encoding fails, only the stack trace is printed and the image view keeps whatever
            // it showed.
            e.printStackTrace();
        }
    }
}
