/*
 * Shows a compass screen with a banner ad underneath. onCreate registers one listener for the
 * orientation, accelerometer, magnetic-field and gyroscope sensors. The listener passes each
 * orientation azimuth to the MiCompass view, keeps the latest accelerometer and magnetic vectors,
 * and recomputes a rotation-based orientation after every event. In parallel, getBannerID fetches
 * a placement id over Retrofit/RxJava, and loadNativeAd uses it to load a banner into
 * fl_bannercompass. onDestroy undoes all three: the sensor registrations, the pending request and
 * the banner view.
 */
package com.calnolia.xinchenhezi.newactivity.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.Const;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.model.MySelfInfo;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean;
import com.calnolia.xinchenhezi.util.UtilBox;
import com.calnolia.xinchenhezi.view.MiCompass;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerAdListener;
import com.windmill.sdk.banner.WMBannerAdRequest;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CompassActivity extends AppCompatActivity {

    private LinearLayout allBack;
    private TextView tvTitle;
    private SensorManager mSensorManager;
    private MySensorEventListener mMySensorEventListener;
    /**
     * Start as zero vectors, so calculateOrientation works on zeros until the first accelerometer
     * and magnetic events have replaced them.
     */
    private float[] mAccelerometerReading = new float[3];
    private float[] mMagneticFieldReading = new float[3];
    private String Tag = "Tag:";
    /**
     * Latest azimuth from the orientation sensor, in degrees; it is the only value that reaches
     * the compass view.
     */
    private float val;
    private MiCompass miui;
    private FrameLayout fl_bannercompass;
    /**
     * Kept so onDestroy can cancel the placement-id request if the screen closes before the
     * response arrives.
     */
    private Disposable bannerDisposable;
    /**
     * UnReliable 传感器状态值
     **/
    public static final int SENSOR_STATUS_UNRELIABLE = 0;
    /**
     * 低精度 传感器状态值
     **/
    public static final int SENSOR_STATUS_ACCURACY_LOW = 1;
    /**
     * 中等精度 传感器状态值
     **/
    public static final int SENSOR_STATUS_ACCURACY_MEDIUM = 2;
    /**
     * 高精度 传感器状态值
     **/
    public static final int SENSOR_STATUS_ACCURACY_HIGH = 3;
    /**
     * 无连接状态 传感器状态值
     **/
    public static final int SENSOR_STATUS_NO_CONTACT = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        allBack = findViewById(R.id.all_back);
        tvTitle = findViewById(R.id.tv_title);
        miui = findViewById(R.id.miui);
        fl_bannercompass = findViewById(R.id.fl_bannercompass);
        //获取传感器管理器，初始化传感器
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mMySensorEventListener = new MySensorEventListener();
        // Each of these three can be null on a device without that sensor; only the
        // accelerometer's presence is logged.
        Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//获取加速度传感器
        Sensor magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);//获取地磁传感器
        Sensor gyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);//获取陀螺仪传感器

        if (accelerometer != null) {
            System.out.println("传感器存在");
            Log.d(Tag, "传感器存在");
        } else {
            System.out.println("传感器不存在");
            Log.d(Tag, "传感器不存在");
        }

        //注册监听器
        mSensorManager.registerListener(mMySensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);

        mSensorManager.registerListener(mMySensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(mMySensorEventListener, magnetic, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(mMySensorEventListener, gyroscope, SensorManager.SENSOR_DELAY_UI);

        tvTitle.setText("指南针");


        setClick();
        // The ad request is started only after the layout and sensors are set up, so
        // fl_bannercompass already exists when the banner arrives.
        getBannerID();
    }


    //请求广告位ID数据
    private void getBannerID() {
        // The request runs on the IO scheduler and its callbacks run on the main thread, so onNext
        // may touch views and show a Toast.
        RetrofitManager.getInstance().getApiService().getguanggaowei("1", Const.GuanggaoweiC).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseDataBaseBean<GuangGaoBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                bannerDisposable = d;
            }

            @Override
            public void onNext(ResponseDataBaseBean<GuangGaoBean> responseDataBaseBean) {

                // A code of 1 means success; any other code shows the server's msg text instead of
                // loading an ad.
                if (responseDataBaseBean.getCode() == 1) {
                    loadNativeAd(responseDataBaseBean.getData().getGuanggaoweiid());//获取广告位数据后加载广告
                } else Toast.makeText(CompassActivity.this, responseDataBaseBean.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                // String.valueOf turns a null exception message into the text "null" rather than
                // failing.
                UtilBox.postRecordError(CompassActivity.this, String.valueOf(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private WMBannerView mBannerView = null;

    /**
     * Builds the banner request from the current user's uid and a target width in dp, then loads
     * the ad asynchronously; the listener attaches the view only once loading succeeds.
     */
    private void loadNativeAd(String placementId) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("user_id", "" + MySelfInfo.getInstance().getUid());
        options.put("ad_key_height", 0);
        // Example: a 1080 px wide screen at density 3.0 gives 360 dp, so the ad width is 340.
        options.put("ad_key_width", screenWidthAsIntDips(this) - 20);
        mBannerView = new WMBannerView(this);
        mBannerView.setAdListener(new WMBannerAdListener() {
            @Override
            public void onAdLoadSuccess(String placementId) {
                Log.d("adlog", "------onAdLoadSuccess------" + placementId);
                Log.d("adlog", "------Ad is Ready------" + mBannerView.isReady());
                if (mBannerView == null || fl_bannercompass == null) {
                    return;
                }
                // Clearing the container first means a repeated success callback replaces the
                // banner instead of stacking a second copy.
                fl_bannercompass.removeAllViews();
                fl_bannercompass.addView(mBannerView);
            }

            @Override
            public void onAdLoadError(WindMillError error, String placementId) {
                Log.d("adlog", "------onAdLoadError------" + error + ":" + placementId);
            }

            @Override
            public void onAdShown(AdInfo adInfo) {
                Log.d("adlog", "------onAdShown------" + adInfo.getPlacementId());
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                Log.d("adlog", "------onAdClicked------" + adInfo.getPlacementId());
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                Log.d("adlog", "------onAdClosed------" + adInfo.getPlacementId());
                if (fl_bannercompass == null) {
                    return;
                }
                // A closed banner is removed from the container but not destroyed here; onDestroy
                // destroys it.
                fl_bannercompass.removeAllViews();
            }

            @Override
            public void onAdAutoRefreshed(AdInfo adInfo) {
                Log.d("adlog", "------onAdAutoRefreshed------" + adInfo.getPlacementId());
            }

            @Override
            public void onAdAutoRefreshFail(WindMillError error, String placementId) {
                Log.d("adlog", "------onAdAutoRefreshFail------" + error + ":" + placementId);
            }
        });

        mBannerView.setAutoAnimation(true);
        WMBannerAdRequest request = new WMBannerAdRequest(placementId, "" + MySelfInfo.getInstance().getUid(), options);
        mBannerView.loadAd(request);

    }

    /**
     * Converts the screen width from pixels to dp, adding 0.5 before truncation so it rounds to
     * the nearest dp; for example 1080 / 2.75 = 392.7 gives 393.
     */
    private Integer screenWidthAsIntDips(Context context) {
        return (int) (context.getResources().getDisplayMetrics().widthPixels /
                context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setClick() {
        allBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private class MySensorEventListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Events from all four sensors arrive here, so the sensor type decides which of the
            // four states the event updates.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                // 方向传感器
                val = sensorEvent.values[0];
                System.out.println(val);
                miui.setVal(val);
            } else if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // 加速度传感器
                mAccelerometerReading = sensorEvent.values;
                System.out.println("accelerometer data[x:" + sensorEvent.values[0] + ", y:" + sensorEvent.values[1] + ", z:" + sensorEvent.values[2] + "]");
            } else if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // 地磁场传感器
                mMagneticFieldReading = sensorEvent.values;
                System.out.println("magnetic data[x:" + sensorEvent.values[0] + ", y:" + sensorEvent.values[1] + ", z:" + sensorEvent.values[2] + "]");
            } else if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // 陀螺仪传感器
                System.out.println("gyroscope data[x:" + sensorEvent.values[0] + ", y:" + sensorEvent.values[1] + ", z:" + sensorEvent.values[2] + "]");
            }
            // Runs after every event of every type, including gyroscope and orientation events
            // that change neither input vector.
            calculateOrientation();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            System.out.println("onAccuracyChanged:" + sensor.getType() + "->" + accuracy);

            // The thresholds match the platform constants: only HIGH (3) counts as calibrated,
            // while MEDIUM, LOW, UNRELIABLE (0) and NO_CONTACT (-1) all report that calibration is
            // needed.
            if (accuracy >= SENSOR_STATUS_ACCURACY_HIGH) {
                System.out.println("Compass, 不需要校验");
            } else {
                System.out.println("Compass, 需要校准 ");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this listener from all four sensors at once.
        mSensorManager.unregisterListener(mMySensorEventListener);
        if (bannerDisposable != null) {
            bannerDisposable.dispose();
        }
        if (mBannerView != null) {
            mBannerView.destroy();
        }
    }

    /**
     * Derives azimuth, pitch and roll in radians from the latest accelerometer and magnetic
     * vectors. The inclination matrix is not requested, and the result is only printed.
     */
    private void calculateOrientation() {
        float[] R = new float[9];
        // getRotationMatrix returns false and leaves R unchanged (all zeros) when the gravity
        // vector is too small, for example before any accelerometer event arrives.
        SensorManager.getRotationMatrix(R, null, mAccelerometerReading, mMagneticFieldReading);

        float[] orietation = new float[3];
        SensorManager.getOrientation(R, orietation);

        System.out.println("orientation data[x:" + orietation[0] + ", y:" + orietation[1] + ", z:" + orietation[2] + "]");

    }
}
