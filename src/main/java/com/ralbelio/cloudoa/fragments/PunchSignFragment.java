/*
 * Drives the attendance punch screen. It loads today's or a chosen day's punch rules from the
 * server, tracks the device location continuously, and lets the user clock in, clock out, update a
 * punch, appeal or view remarks from a list adapter. Server replies come back through
 * doThingsByJsonOk and doThingsByJsonFail, keyed by the REQUEST_* codes, and location fixes arrive
 * in mListener. Both paths write the shared fields mSignData, mLocation and mDiffData, and a punch
 * needs all three. A punch inside the nearest rule address goes to the server directly or, when
 * mHaveSignFace is "0", first through liveness capture, image upload and a face match; a punch
 * outside opens OutWorkerFragment. Permission and network trouble is shown through a floating tips
 * banner and dialogs, and flags let onResume pick up the right step after the user returns from
 * settings.
 */
package com.ralbelio.cloudoa.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.umeng.analytics.MobclickAgent;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ContactAvatarUtil;
import com.ralbelio.base.utils.DialogUtil;
import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.ImgUtils;
import com.ralbelio.base.utils.JumpPermissionManagement;
import com.ralbelio.base.utils.NetworkUtil;
import com.ralbelio.base.utils.PermissonUtil;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.VTTimeUtil;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.httplibslc.UploadFiles;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils;
import com.ralbelio.base.widget.AvatarView;
import com.ralbelio.base.widget.RecycleViewDivider;
import com.ralbelio.cloudoa.FaceLivenessExpActivity;
import com.ralbelio.cloudoa.OApplication;
import com.ralbelio.cloudoa.R;
import com.ralbelio.cloudoa.account.LoginInfo;
import com.ralbelio.cloudoa.account.LoginInfoBean;
import com.ralbelio.cloudoa.account.LoginResult;
import com.ralbelio.cloudoa.adapter.PunchAdapter;
import com.ralbelio.cloudoa.data.FaceBean;
import com.ralbelio.cloudoa.data.SignOnRuleData;
import com.ralbelio.cloudoa.data.UploadImageBean;
import com.ralbelio.cloudoa.utils.Base64Utils;
import com.ralbelio.cloudoa.utils.Comments;
import com.ralbelio.cloudoa.utils.Config;
import com.ralbelio.cloudoa.utils.TimeUtil;
import com.ralbelio.cloudoa.widget.dialog.DateSelectDialogWrapper;
import com.ralbelio.cloudoa.widget.dialog.PunchRemarkDialogWrapper;
import com.ralbelio.cloudoa.widget.dialog.PunchSuccessDialogWrapper;
import com.ralbelio.encrypt.MD5;
import com.ralbelio.tim.utils.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.joda.time.DateTime;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Each REQUEST_* code is both the request code given to mJsonLoader and the case label in the two
 * result callbacks, so a new request needs its own distinct code and a case in each callback.
 */
public class PunchSignFragment extends BaseFragment {
    private static final String TAG = PunchSignFragment.class.getSimpleName();
    /**
     * REQUEST_INFO loads today's rules, START and END punch in or out, REQUEST_HISTORY_INFO loads
     * another day, REQUEST_UPDATE re-punches and REQUEST_UPDATE_FACE checks the captured face.
     */
    private static final int REQUEST_INFO = 0;
    private static final int REQUEST_INFO_START_SIGN_ON = 1;
    private static final int REQUEST_INFO_END_SIGN_ON = 2;
    private static final int REQUEST_HISTORY_INFO = 3;
    private static final int REQUEST_UPDATE = 5;
    private static final int REQUEST_UPDATE_FACE = 6;

    /**
     * Bounds perstentRequestLocationCount in mListener; once the count passes this limit the next
     * callback only resets the count and is otherwise ignored.
     */
    private static final int MAX_PERSISTENT_COUNT = 3;//最大持续定位次数
    /**
     * Number of consecutive type 62 results tolerated: the third one in a row exceeds 2, stops the
     * client and shows the permission prompt.
     */
    private static final int MAX_INTERRUPT_COUNT = 2; // 最大中断次数

    private LocationClient mLocClient;

    private AvatarView mTvNameTitle;

    private TextView mTvName;
    private TextView mTvDepartment;
    private TextView mTcClock;
    private JsonLoader mJsonLoader;
    private RecyclerView recyclerView;
    private PunchAdapter mPunchAdapter;
    // 数据源
    private SignOnRuleData mSignData;
    private LinearLayout mTipsLayout;
    private TextView mTipContentView;

    private ImageView mTipsCloseImgView;

    /**
     * Reset to zero by every GPS or network fix, so only an unbroken run of type 62 results
     * reaches the limit.
     */
    private int getLocationError_62 = 0;                //获取gps62定位错误的次数,如果间隔一段时间还，弹出消息
    private int requestPermissionGrantedAll = 0;        //请求权限是否成功
    /**
     * Reset by requestLocation, so each new client starts counting from zero.
     */
    private int perstentRequestLocationCount = 0;       //请求持久 定位的次数
    private static final int REQUEST_PERMISSION_CODE = 120;//请求权限的requestCode
    /**
     * A granted permission result starts location and reloads data only while this is true;
     * onRequestPermissionsResult clears it after every result.
     */
    private boolean isFirstRequestPermission = true;    //是否是第一次请求权限
    private static final int ACTIVITY_REQUEST_CODE_GPS = 12;
    private static final int ACTIVITY_REQUEST_CODE_NET_WIFI = 13;
    /**
     * Set when the user leaves for the app settings page. onResume consumes it, re-runs
     * requestPermission and gives it precedence over needRequesetRefresh.
     */
    private boolean isGoSettingsBack = false;//是否需要自动获取GPS
    /**
     * Set when a permission prompt was due while the app was not resumed, so that onResume shows
     * it later.
     */
    private boolean needShowTips = false;
    /**
     * Set before opening the appeal page or the out-of-range punch page, so the next onResume
     * reloads data and restarts location.
     */
    private boolean needRequesetRefresh = false;   // 需要刷新
    /**
     * Must be set from the latest rule data before operAdapterData and startAutomaticPunch run,
     * because both branch on it for every rule.
     */
    private boolean isOffDay = false;   // 是否是休息日

    private TextView tv_no_work_day;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Records an analytics event each time the fragment attaches.
        MobclickAgent.onEvent(mContext, "qiandao");
    }

    @Override
    public View getContentView() {
        // Inflated without a parent, so the layout parameters on the XML root are not applied
        // here.
        return LayoutInflater.from(mContext).inflate(R.layout.fg_sign_on, null);
    }

    @Override
    public void findViews() {
        mTvNameTitle = (AvatarView) contentView.findViewById(R.id.tv_name_title);
        mTvName = (TextView) contentView.findViewById(R.id.tv_name);
        mTvDepartment = (TextView) contentView.findViewById(R.id.tv_department);
        mTcClock = (TextView) contentView.findViewById(R.id.tv_clock);
        mTipsLayout = (LinearLayout) contentView.findViewById(R.id.ll_floating_tips);
        mTipContentView = (TextView) contentView.findViewById(R.id.tv_content);
        mTipsCloseImgView = (ImageView) contentView.findViewById(R.id.img_close);
        // The tips banner and its close icon start hidden. The network-error branch of mListener
        // shows the banner.
        mTipsLayout.setVisibility(View.GONE);
        mTipsCloseImgView.setVisibility(View.GONE);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        tv_no_work_day = (TextView) contentView.findViewById(R.id.tv_no_work_day);
    }

    @Override
    public void refreashPage() {
        super.refreashPage();
        // Reuses the date in the clock label, which initContent and the date picker write as
        // zero-padded year-month-day. A label that does not split on '-' into exactly three parts
        // is ignored.
        if (!TextUtils.isEmpty(mTcClock.getText())) {
            String[] split = mTcClock.getText().toString().trim().split("\\-");
            if (split.length == 3) {
                int year = Integer.parseInt(split[0]);
                int month = Integer.parseInt(split[1]);
                int day = Integer.parseInt(split[2]);
                // Today is judged in the Asia/Shanghai zone. A label equal to today's date there
                // reloads the live rules; any other day loads the history for that date.
                Calendar cal = Calendar.getInstance();
                TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai"); //获取东8区时钟
                cal.setTimeZone(tz);
                if (cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) + 1 == month && cal.get(Calendar.DAY_OF_MONTH) == day) {
                    requestSignOnInfo();
                } else {
                    requestHistorySignInfo(year, month, day);
                }
            }
        }
    }

    @Override
    public void initHeader() {
        //创建标题头
        header.setTitle("打卡签到");
        //更改标题文字大小
        header.setTitleSize(16, true);
    }

    @Override
    public void initContent() {
        // The face SDK is initialized only when the login record's face flag is "0". That is the
        // same condition under which punchCard starts liveness capture, so the SDK is ready before
        // capture begins.
        LoginInfo loginInfo = LoginInfo.getInstance();
        mHaveSignFace = loginInfo.getHaveSignFace();
        if (mHaveSignFace.equals("0")) {
            FaceSDKManager.getInstance().initialize(getContext(), Config.licenseID, Config.licenseFileName);
            setFaceConfig();
        }
        LoginResult loginResult = LoginResult.getInstance();
        LoginInfoBean mLoginDataBean = loginResult.getLoginData();
        // Without login data nothing else is set up, including mJsonLoader and the adapter, and no
        // location or data request starts.
        if (mLoginDataBean != null) {
            ContactAvatarUtil.setAvatar(mTvNameTitle, mLoginDataBean.getUserId(), mLoginDataBean.getUserName(), ContactAvatarUtil.getImgUrl(Comments.getHost(), mLoginDataBean.getUserImg()), ContextCompat.getDrawable(mContext, R.drawable.pic_avatar_default));
            mTvName.setText(mLoginDataBean.getUserName());
            DateTime dateTime = new DateTime();
            // The date comes from the device's default zone and is zero-padded; month 3 and day 7
            // render as 03 and 07, giving the shape refreashPage splits on '-'.
            mTcClock.setText(String.format("%04d", dateTime.getYear()) + "-" +
                    String.format("%02d", dateTime.getMonthOfYear()) + "-" +
                    String.format("%02d", dateTime.getDayOfMonth()));
            // The adapter starts with no rows; they arrive when the REQUEST_INFO or history reply
            // is handled.
            mPunchAdapter = new PunchAdapter(mContext, null);
            mPunchAdapter.setItemClickListener(new PunchAdapter.IPunchClickListener() {
                @Override
                public void onClick(int type, SignOnRuleData.AttRuleBean data, boolean befere) {
                    // befere selects the before (clock-in) half of the clicked rule. For appeals
                    // it becomes inorout 0, otherwise 1; for punches it picks START or END.
                    switch (type) {
                        case 10://压下来是申诉
                            appeal(data, befere ? 0 : 1);
                            // Flag set so that returning from the appeal page reloads today's
                            // rules and restarts location.
                            needRequesetRefresh = true;
                            break;
                        case 11:// 更新打卡
                            signOnData(REQUEST_UPDATE);
                            break;
                        case 12:// 查看打卡备注
                            if (befere) {
                                // The stored attachment path loses its first character before it
                                // is joined to the host; for example "/img/a.jpg" becomes host +
                                // "img/a.jpg".
                                String imgUrl = Comments.getHost() + (data.getBeforePunchAttachment().substring(1));
                                PunchRemarkDialogWrapper.show(mContext, TimeUtil.getDayTime(data.getPunchBeforeTime()), data.getBeforeAddressName(), data.getBeforePunchComment(), imgUrl);
                            } else {
                                String imgUrl = Comments.getHost() + (data.getAfterPunchAttachment().substring(1));
                                PunchRemarkDialogWrapper.show(mContext, TimeUtil.getDayTime(data.getPunchAfterTime()), data.getAfterAddressName(), data.getAfterPunchComment(), imgUrl);
                            }
                            break;
                        case 13:// 上班/下班打卡
                            // START and END differ only in signOnData's rest-day gap and
                            // early-leave checks. Of the punch codes, only REQUEST_UPDATE changes
                            // the parameters punch sends.
                            signOnData(befere ? REQUEST_INFO_START_SIGN_ON : REQUEST_INFO_END_SIGN_ON);
                            break;
                        case 14:// 重新定位
                            // requestOneLocation makes the listener hide this wait dialog on the
                            // next counted callback. The new client is persistent, so later fixes
                            // keep arriving.
                            requestOneLocation = true;
                            showWaitDialog("正在重新定位...");
                            requestLocation(true);
                            break;
                        default:
                            break;
                    }
                }
            });
            RecycleViewDivider recycleViewDivider = new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(23.0F), ContextCompat.getColor(mContext, android.R.color.white));
            recyclerView.addItemDecoration(recycleViewDivider);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(mPunchAdapter);
            // The fragment itself is the callback target, so replies come back through
            // doThingsByJsonOk and doThingsByJsonFail.
            mJsonLoader = new JsonLoader(PunchSignFragment.this.getActivity(), PunchSignFragment.this);
            // Lets a later permission grant restart location. requestPermission itself starts
            // location and the info request directly.
            isFirstRequestPermission = true;
            requestPermission();
        }
    }

    @Override
    public void setListener() {
        // Tapping the date opens a picker that reloads the rules for the chosen day.
        mTcClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDateSelectClick();
            }
        });
        mTipContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default banner action, which opens GPS settings. The network-error branch of
                // mListener replaces this listener, and the replacement stays after the banner is
                // closed.
                PermissonUtil.gotoGPSSetting((Activity) mContext, 0);
            }
        });

        mTipsCloseImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipsLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A permission prompt deferred by requestPermissionTips is shown once the fragment
        // resumes.
        if (needShowTips) {
            needShowTips = false;
            Log.i(logTag, "显示提示信息");
            requestPermissionTips();
        }
        // A return from settings wins over a pending refresh. With both flags set,
        // needRequesetRefresh stays true and is handled on the following resume.
        if (isGoSettingsBack) {
            isGoSettingsBack = false;
            requestPermission();
        } else if (needRequesetRefresh) {
            needRequesetRefresh = false;
            // Resetting this lets a permission grant during the refresh start location again.
            isFirstRequestPermission = true;
            requestPermission();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * True only between a re-locate tap and the next counted location callback, which hides the
     * wait dialog and clears the flag.
     */
    boolean requestOneLocation = false;

    /**
     * Replaces any running client instead of reusing it. The old client is stopped, the callback
     * count is reset, and a new client is registered with mListener and started with the requested
     * options.
     */
    private void requestLocation(boolean persistent) {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        perstentRequestLocationCount = 0;
        mLocClient = new LocationClient(mContext);
        // 注册定位监听
        mLocClient.registerLocationListener(mListener);
        mLocClient.setLocOption(getLocationClientOption(persistent));
        mLocClient.start();
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        // Every reply closes the wait dialog first. The switch then routes the reply by the
        // request code given at load time.
        hideWaitDialog();
        switch (reqcode) {
            case REQUEST_INFO:
                VitoJsonTemplateBean<SignOnRuleData> reData = (VitoJsonTemplateBean<SignOnRuleData>) re_data;
                // A non-zero code is a refusal from the server. Its message is shown and the
                // current list is left as it was.
                if (reData.getCode() != 0) {
                    ToastShow.toastShort(reData.getMsg());
                    break;
                }
                if (reData.getData() != null) {
                    mSignData = reData.getData();
                    mTvDepartment.setText(mSignData.getGroupName());
                    // The nearest-address result is recomputed as soon as rules arrive, using
                    // whatever fix is already held. It stays null until a GPS or network fix
                    // exists.
                    mDiffData = getProperLocationDiff(mSignData, mLocation);
                    // With no address list, the rows are cleared and the rest-day label is hidden,
                    // so there is nothing to punch.
                    if (mSignData.getAddressList() == null) {
                        if (!TextUtils.isEmpty(reData.getMsg())) {
                            ToastShow.toastShort(reData.getMsg());
                        }
                        mPunchAdapter.setList(null);
                        isOffDay = false;
                        tv_no_work_day.setVisibility(View.GONE);
                        break;
                    }

                    if (mSignData.getAttRule() != null && mSignData.getAttRule().size() > 0) {
                        // The first rule decides the whole day. A before result of "1024" or an
                        // empty id marks a rest day, even if later rules look normal.
                        if ("1024".equals(mSignData.getAttRule().get(0).getBeforeResult()) || TextUtils.isEmpty(mSignData.getAttRule().get(0).getId())) {
                            // 休息日
                            isOffDay = true;
                        } else {
                            isOffDay = false;
                        }
                    } else {
                        // With no rules at all, a single placeholder rule with both results "1024"
                        // is inserted. The rest-day list then still has one row for
                        // operAdapterData, and startAutomaticPunch's size-one check allows an
                        // automatic punch.
                        List<SignOnRuleData.AttRuleBean> ruleList = new ArrayList<>();
                        SignOnRuleData.AttRuleBean attRuleBean = new SignOnRuleData.AttRuleBean();
                        attRuleBean.setBeforeResult("1024");
                        attRuleBean.setAfterResult("1024");
                        ruleList.add(attRuleBean);
                        mSignData.setAttRule(ruleList);
                        isOffDay = true;
                    }

                    // isOffDay must already be set at this point, because operAdapterData branches
                    // on it for every row.
                    operAdapterData(mSignData);
                    List<SignOnRuleData.AttRuleBean> ruleList = mSignData.getAttRule();
                    mPunchAdapter.setList(ruleList);
                    // Restarts a client that an empty reply or a permission failure stopped
                    // earlier. Later fixes then refresh mDiffData and may trigger an automatic
                    // punch.
                    if (mLocClient != null && !mLocClient.isStarted()) {
                        mLocClient.start();
                    }
                } else {
                    // A successful reply without data stops location, so no further fixes trigger
                    // automatic punching.
                    ToastShow.toastShort("未查找到相关记录");
                    mPunchAdapter.setList(null);
                    if (mLocClient != null) {
                        mLocClient.stop();
                    }
                    isOffDay = false;
                    tv_no_work_day.setVisibility(View.GONE);
                }
                break;
            case REQUEST_HISTORY_INFO:
                VitoJsonTemplateBean<SignOnRuleData> reData2 = (VitoJsonTemplateBean<SignOnRuleData>) re_data;
                if (reData2 != null && reData2.getData() != null && reData2.getData().getAttRule() != null && reData2.getData().getAttRule().size() > 0) {
                    List<SignOnRuleData.AttRuleBean> datalist = reData2.getData().getAttRule();
                    // Replacing the current check id with "-1" means the id comparisons in
                    // startAutomaticPunch and signOnData now match only a rule whose id is "-1".
                    if (mSignData != null) {
                        mSignData.setCurrentCheckTimeId("-1");
                    }
                    // History rows are shown exactly as delivered; operAdapterData is not run on
                    // them.
                    mPunchAdapter.setList(datalist);
                } else {
                    if (mPunchAdapter != null) {
                        mPunchAdapter.setList(null);
                    }
                    ToastShow.toastShow(TextUtils.isEmpty(reData2.getMsg()) ? "未查找到相关记录" : reData2.getMsg(), Toast.LENGTH_SHORT);
                }
                // The rest-day label is hidden for any history day.
                tv_no_work_day.setVisibility(View.GONE);
                break;
            // Both punch directions reload today's rules, so the adapter shows the new punch
            // behind the success dialog.
            case REQUEST_INFO_START_SIGN_ON:// 上班
            case REQUEST_INFO_END_SIGN_ON: //下班
                hideWaitDialog();
                requestSignOnInfo();
                PunchSuccessDialogWrapper.show(mContext);
                break;
            case REQUEST_UPDATE://更新晚上下班打卡时间
                requestSignOnInfo();
                PunchSuccessDialogWrapper.show(mContext);
                break;
            case REQUEST_UPDATE_FACE:
                // 更新人脸
                VitoJsonTemplateBean<FaceBean> faceBean = (VitoJsonTemplateBean) re_data;
                FaceBean data = faceBean.getData();
                if (data != null) {
                    FaceBean.MatchDataBean matchData = data.getMatchData();
                    // The match must be strictly above 80: a score of 80 is rejected and 81
                    // passes. The same inside-or-outside choice as in punchCard is then made from
                    // mDiffData.
                    if (matchData.getScore() > 80) {
                        //验证通过
                        if (mDiffData.isInner()) {
                            Log.i(getLogTag(), "正常/更新打卡");
                            punch(mReqcode);
                        } else {
                            Log.i(getLogTag(), "外勤打卡");
                            OutWorkSign(mReqcode);
                        }
                    } else {
                        ToastShow.toastShort("人脸验证不通过,请重新验证!");
                    }
                } else {
                    // A reply without data makes no punch; the toast asks the user to punch again.
                    ToastShow.toastShort("人脸采集成功，请继续打卡!");

                }
                break;
            default:
                break;
        }
    }

    @Nullable
    public static OutWorkerFragment.LocaitonDiffData getProperLocationDiff(SignOnRuleData signOnRuleData, BDLocation mLocation) {
        OutWorkerFragment.LocaitonDiffData mDiffData;
        if (signOnRuleData == null || mLocation == null
                || !(mLocation.getLocType() == BDLocation.TypeGpsLocation
                || mLocation.getLocType() == BDLocation.TypeNetWorkLocation)) {
            mDiffData = null;
        } else {
            List<SignOnRuleData.RuleAddress> addressList = signOnRuleData.getAddressList();
            if (addressList == null || addressList.size() <= 0) {
                mDiffData = null;
            } else {
                SignOnRuleData.RuleAddress firstBean = addressList.get(0);
                String addrId = addressList.get(0).getAddrId();
                double distance = DistanceUtil.getDistance(new LatLng(firstBean.getAddrLat(), firstBean.getAddrLng())
                        , new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
                // A distance exactly equal to the radius counts as inside.
                boolean isInner = distance > firstBean.getAddrRadius() ? false : true;
                for (int i = 1; i < addressList.size(); i++) {
                    SignOnRuleData.RuleAddress bean = addressList.get(i);
                    double tempDistance = DistanceUtil.getDistance(new LatLng(bean.getAddrLat(), bean.getAddrLng())
                            , new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
                    // The comparison is strict, so among equal distances the earlier address is
                    // kept.
                    if (tempDistance < distance) {
                        distance = tempDistance;
                        addrId = bean.getAddrId();
                        isInner = distance > bean.getAddrRadius() ? false : true;
                    }
                }
                mDiffData = new OutWorkerFragment.LocaitonDiffData
                        (addrId, distance, isInner);
            }
        }
        return mDiffData;
    }

    /**
     * Sets the adapter flags in place on each rule from the server's current and update markers.
     * The rule list must be non-null; the REQUEST_INFO branch ensures this by adding a
     * placeholder.
     */
    public void operAdapterData(@NonNull SignOnRuleData in_data) {
        SignOnRuleData.AttRuleBean attRuleBean;
        for (int i = 0; i < in_data.getAttRule().size(); i++) {
            attRuleBean = in_data.getAttRule().get(i);
            // On a rest day every row may be punched. The direction comes from
            // currentCheckBeforeOrAfter: "0" gives 0, and any other value, null included, gives 1.
            if (isOffDay) {
                Log.i(logTag, "休息日打卡");
                tv_no_work_day.setVisibility(View.VISIBLE);
                attRuleBean.setCanCheckBanci(true);
                if ("0".equals(in_data.getCurrentCheckBeforeOrAfter())) {
                    attRuleBean.setCanCheckBeforeOrAfter(0);
                } else {
                    attRuleBean.setCanCheckBeforeOrAfter(1);
                }
            } else {
                tv_no_work_day.setVisibility(View.GONE);
                //判断是否允许签到/签退
                if (attRuleBean.getId().equals(in_data.getCurrentCheckTimeId())) {
                    attRuleBean.setCanCheckBanci(true);
                    if ("0".equals(in_data.getCurrentCheckBeforeOrAfter())) {
                        attRuleBean.setCanCheckBeforeOrAfter(0);
                    } else {
                        attRuleBean.setCanCheckBeforeOrAfter(1);
                    }
                } else {
                    attRuleBean.setCanCheckBanci(false);
                }
                //判断是否签退更新
                if (attRuleBean.getId().equals(in_data.getUpdateCheckTimeId())) {
                    attRuleBean.setCanUpdateBanCi(true);
                    attRuleBean.setCanUpdateCheckBeforeOrAfter(Integer.valueOf(in_data.getUpdateCheckBeforeOrAfter()));
                } else {
                    attRuleBean.setCanUpdateBanCi(false);
                }
            }
        }
    }

    /**
     * Punches once without a tap when the fragment was opened with the "automaticPunch" argument.
     * It runs after every GPS or network fix, so it clears the argument once a matching rule is
     * found, which stops later fixes from punching again. A punch is made only when the day has
     * exactly one rule.
     */
    public void startAutomaticPunch(@NonNull SignOnRuleData in_data) {
        if (in_data == null || in_data.getAttRule() == null) {
            return;
        }

        // This local copy keeps the original value for the whole loop, even after the argument is
        // cleared.
        boolean automaticPunch = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            automaticPunch = arguments.getBoolean("automaticPunch", false);
        }

        SignOnRuleData.AttRuleBean attRuleBean;
        for (int i = 0; i < in_data.getAttRule().size(); i++) {
            attRuleBean = in_data.getAttRule().get(i);

            // On a rest day the direction comes only from currentCheckBeforeOrAfter: "0" clocks in
            // and anything else clocks out.
            if (isOffDay) {
                if (arguments != null) {
                    arguments.putBoolean("automaticPunch", false);
                }
                Log.i(logTag, "休息日打卡");
                if ("0".equals(in_data.getCurrentCheckBeforeOrAfter())) {
                    if (automaticPunch && in_data.getAttRule().size() == 1) {
                        signOnData(REQUEST_INFO_START_SIGN_ON);
                    }
                } else {
                    if (automaticPunch && in_data.getAttRule().size() == 1) {
                        signOnData(REQUEST_INFO_END_SIGN_ON);
                    }
                }
            } else {
                // The first row matching the current check id ends the scan, whether or not a
                // punch was made.
                if (attRuleBean.getId().equals(in_data.getCurrentCheckTimeId())) {
                    if (arguments != null) {
                        arguments.putBoolean("automaticPunch", false);
                    }
                    if ("0".equals(in_data.getCurrentCheckBeforeOrAfter())) {
                        if (automaticPunch && in_data.getAttRule().size() == 1) {
                            signOnData(REQUEST_INFO_START_SIGN_ON);
                        }
                        return;
                    } else {
                        if (automaticPunch && in_data.getAttRule().size() == 1) {
                            signOnData(REQUEST_INFO_END_SIGN_ON);
                        }
                        return;
                    }
                }

                // automaticPunch can be true only when arguments is non-null, so the bundle exists
                // here. If no row matches either id, the argument stays set and a later fix tries
                // again.
                if (attRuleBean.getId().equals(in_data.getUpdateCheckTimeId())) {
                    if (automaticPunch && in_data.getAttRule().size() == 1) {
                        arguments.putBoolean("automaticPunch", false);
                        signOnData(REQUEST_UPDATE);
                    }
                }
            }
        }
    }

    /**
     * Opens the web appeal page in the child container. inorout 0 sends the before result and 1
     * the after result. A rule without an attendance id is identified by its timeId plus
     * mSignData's yesterday value; otherwise only attId is sent.
     */
    private void appeal(SignOnRuleData.AttRuleBean tempdata, int inorout) {
        Fragment fg = FragmentFactory.getInstance().createFragment("com.ralbelio.cloudoa.fragments", "URLFragment");
        Bundle bundle = new Bundle();
        bundle.putString("BaseUrl", "quarter/attendanceStatistics/askfor.HTML");
        bundle.putString("fromStr", "protogenic");
        if (inorout == 1) {
            bundle.putString("preResult", String.valueOf(tempdata.getAfterResult()));
        } else {
            bundle.putString("preResult", String.valueOf(tempdata.getBeforeResult()));
        }
        bundle.putString("inorout", String.valueOf(inorout));
        if (TextUtils.isEmpty(tempdata.getAttId())) {
            bundle.putString("timeId", tempdata.getId());
            bundle.putString("yesterday", mSignData.getYesterday());
        } else {
            bundle.putString("attId", tempdata.getAttId());
        }
        fg.setArguments(bundle);
        replaceChildContainer(fg, true);
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        // Closes the wait dialog on every failure. Load failures empty the list, punch failures
        // show the server's text, and anything else, the face check included, shows the generic
        // load-failure string.
        hideWaitDialog();
        switch (reqcode) {
            case REQUEST_INFO:
            case REQUEST_HISTORY_INFO://历史记录
                if (mPunchAdapter != null) {
                    mPunchAdapter.setList(null);
                }
                ToastShow.toastShort("未查找到相关记录");
                break;
            case REQUEST_INFO_START_SIGN_ON:// 上班
            case REQUEST_INFO_END_SIGN_ON: //下班
            case REQUEST_UPDATE:
                ToastShow.toastShort(re_info);
                break;
            default:
                ToastShow.toastShort(R.string.datainfo_load_fail);
                break;
        }
    }

    /**
     * Loads today's rules with a GET and no parameters. The reply arrives as REQUEST_INFO, and the
     * wait dialog shown after the call is closed by either result callback.
     */
    public void requestSignOnInfo() {
        RequestVo rv = new RequestVo();
        Log.i("punchsign", Comments.SIGN_ON_USER_INFO_URL + "----------------------");
        rv.requestUrl = FileUtils.getDataPathDefaultHttp(getActivity(), Comments.SIGN_ON_USER_INFO_URL);
        rv.requestDataMap = new HashMap<>();
        mJsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<SignOnRuleData>>() {
                },
                JsonLoader.MethodType.MethodType_Get, REQUEST_INFO);

        showWaitDialog("努力加载中");
    }

    /**
     * 点击日期选择打卡时间.
     */
    private void onDateSelectClick() {
        // 选择之前的时间
        DateTime dateTime = new DateTime();
        // The picker opens on today's device date, not on the date currently shown in the label.
        int year = dateTime.getYear();
        int month = dateTime.getMonthOfYear();
        int day = dateTime.getDayOfMonth();

        DateSelectDialogWrapper.showBirthiday(mContext, year, month, day
                , new DateSelectDialogWrapper.DateSelectorFinishListener() {
                    @Override
                    public void finish(int year, int month, int day) {
                        String clockDate = String.format("%04d", year) + "-" +
                                String.format("%02d", month) + "-" +
                                String.format("%02d", day);
                        // The label is written before the request, so a later refreashPage reloads
                        // the same chosen day.
                        mTcClock.setText(clockDate);
                        Calendar cal = Calendar.getInstance();
                        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai"); //获取东8区时钟
                        cal.setTimeZone(tz);
                        // Uses the same today-or-history split as refreashPage.
                        if (cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) + 1 == month && cal.get(Calendar.DAY_OF_MONTH) == day) {
                            requestSignOnInfo();
                        } else {
                            requestHistorySignInfo(year, month, day);
                        }
                    }
                });
    }

    private void signOnData(int index) {
        // A fix with a resolved address is required. refreshLocInfo stores "未知的地址" when no name
        // was found, and that value is rejected here with a request to relocate.
        if (mLocation != null && mLocation.getAddrStr() != null
                && !mLocation.getAddrStr().equals("未知的地址")) {
            // A rest-day clock-out must come more than two minutes after the last punch: the after
            // time if set, else the before time; with neither there is no wait. Example: a last punch
            // at 09:00:00 allows 09:02:01 but refuses 09:02:00, because isAfter is strict.
            if (REQUEST_INFO_END_SIGN_ON == index && isOffDay) {
                String lastPunchTime = mSignData.getAttRule().get(0).getPunchAfterTime();
                if (TextUtils.isEmpty(lastPunchTime)) {
                    lastPunchTime = mSignData.getAttRule().get(0).getPunchBeforeTime();
                }
                DateTime dateTime = TextUtils.isEmpty(lastPunchTime) ? new DateTime(0) : TimeUtil.unixLong2DateTime(Long.parseLong(lastPunchTime));
                DateTime currentDateTime = new DateTime();

                // 休息日两次打卡至少间隔2分钟
                if (!currentDateTime.isAfter(dateTime.plusMinutes(2))) {
                    ToastShow.toastLong("打卡时间间隔太短啦! 休息日打卡间隔时间为2分钟");
                    return;
                }
            }
            // The rules, the nearest-address result and a GPS or network fix must all be present,
            // or the user is told to wait.
            if (mSignData == null || mDiffData == null || mLocation == null
                    || !(mLocation.getLocType() == BDLocation.TypeGpsLocation
                    || mLocation.getLocType() == BDLocation.TypeNetWorkLocation)) {
                ToastShow.toastShort("请稍后打卡");
                return;
            }
            // For a work-day clock-out, the current rule's afterTime ("HH:mm") is placed on
            // today's date and moved a day later when isSameDay is not "0". With afterTime 18:00
            // and isSameDay "0", a clock-out at 17:30 asks for confirmation; with isSameDay "1"
            // the limit is 18:00 the next day.
            if (REQUEST_INFO_END_SIGN_ON == index && !isOffDay) {
                // 请求签到 ,index 代表下班打卡
                List<SignOnRuleData.AttRuleBean> attRule = mSignData.getAttRule();
                String currentCheckTimeId = mSignData.getCurrentCheckTimeId();
                for (int i = 0; i < attRule.size(); i++) {
                    SignOnRuleData.AttRuleBean attRuleBean = attRule.get(i);
                    if (currentCheckTimeId.equals(attRuleBean.getId())) {
                        String afterTime = attRuleBean.getAfterTime();
                        String isSameDay = attRuleBean.getIsSameDay();
                        String strTime = VTTimeUtil.getStrTime(System.currentTimeMillis(), "yyyy-MM-dd");
                        long timeStamp = 0;
                        try {
                            // If parsing fails the stamp stays at 0, or one day after it, which is
                            // already past, so no early-leave prompt appears.
                            timeStamp = VTTimeUtil.getLongTime(strTime + " " + afterTime, "yyyy-MM-dd HH:mm");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (!"0".equals(isSameDay)) {
                            timeStamp = timeStamp + 24 * 60 * 60 * 1000;
                        }
                        if (System.currentTimeMillis() < (timeStamp)) {
                            final int finalIndex = index;
                            // Confirming continues with the same request code. The method returns
                            // here, so nothing is sent unless the user confirms.
                            DialogUtil.buildSimpleDialog(mContext, "当前为早退状态，是否打卡?", "确定", "取消", true,
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            punchCard(finalIndex);

                                        }
                                    }, null).show();
                            return;
                        }
                    }
                }
            }
            // Clock-ins, update punches, rest-day punches and on-time clock-outs continue straight
            // to punchCard.
            punchCard(index);
        } else {
            ToastShow.toastShort("请重新定位！");
        }

    }

    /**
     * Temporary JPEG of the last captured face, written in onActivityResult.
     */
    private File file;
    /**
     * Server path of the uploaded face image, set by upSignFace and sent as punchAttachment by
     * punch, so in the face flow it is set before the punch request goes out.
     */
    private String mFacePath;
    @Nullable
    private OutWorkerFragment.LocaitonDiffData mDiffData;
    /**
     * Face flag from the login record. "0" initializes the face SDK and sends inside-range punches
     * through liveness capture.
     */
    private String mHaveSignFace;

    /**
     * Saves the request code in mReqcode, because the face flow finishes later in doThingsByJsonOk
     * and needs it there. signOnData has already checked that mDiffData is non-null.
     */
    private void punchCard(int index) {
        mReqcode = index;
        if (mDiffData.isInner()) {
            Log.i(getLogTag(), "正常/更新打卡");
            if (mHaveSignFace.equals("0")) {
                //判断是否采集过人脸
                Intent intent = new Intent(getContext(), FaceLivenessExpActivity.class);
                // The result is recognised in onActivityResult by result code 100, not by this
                // request code.
                startActivityForResult(intent, 100);
            } else {
                punch(index);
            }
        } else {
            Log.i(getLogTag(), "外勤打卡");
            OutWorkSign(index);
        }
    }

    /**
     * Passes the current rules, coordinates, displayed address and nearest-address result to
     * OutWorkerFragment. The "update" flag marks a punch that replaces an earlier one.
     */
    private void OutWorkSign(int reqcode) {
        needRequesetRefresh = true;//打完卡需要刷新
        Fragment fg = FragmentFactory.getInstance().createFragment(OutWorkerFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ruleData", mSignData);
        bundle.putDouble("longitude", mLocation.getLongitude());
        bundle.putDouble("latitude", mLocation.getLatitude());
        bundle.putString("real_address", mLocation.getAddrStr());
        bundle.putSerializable("DiffBean", mDiffData);
        bundle.putBoolean("update", reqcode == REQUEST_UPDATE);
        fg.setArguments(bundle);
        replaceChildContainer(fg, true);
    }

    /**
     * Request code of the punch in progress, kept across the face capture, upload and match steps.
     */
    private int mReqcode;

    /**
     * Sends the punch as a GET, and the reply is routed by the same request code. Because the
     * parameters are a HashMap, the second timeId put replaces the first, so an update punch sends
     * updateCheckTimeId.
     */
    private void punch(int reqcode) {
        showWaitDialog("打卡中...");
        RequestVo rv = new RequestVo();
        rv.requestUrl = Comments.SIGN_ON_REQUEST_NEW_URL;
        rv.requestDataMap = new HashMap<>();
        // The face image path is attached only on the face-checked route.
        if (mHaveSignFace.equals("0")) {
            rv.requestDataMap.put("punchAttachment", mFacePath);
        }
        rv.requestDataMap.put("yesterday", String.valueOf(mSignData.getYesterday()));
        rv.requestDataMap.put("timeId", mSignData.getCurrentCheckTimeId());
        if (REQUEST_UPDATE == reqcode) {
            rv.requestDataMap.put("timeId", mSignData.getUpdateCheckTimeId());
            rv.requestDataMap.put("checkBeforeOrAfter", mSignData.getUpdateCheckBeforeOrAfter());
        } else {
            rv.requestDataMap.put("timeId", mSignData.getCurrentCheckTimeId());
            rv.requestDataMap.put("checkBeforeOrAfter", mSignData.getCurrentCheckBeforeOrAfter());
        }
        rv.requestDataMap.put("lng", Double.toString(mLocation.getLongitude()));
        rv.requestDataMap.put("lat", Double.toString(mLocation.getLatitude()));
        // This is the display name that refreshLocInfo wrote back into the fix.
        rv.requestDataMap.put("addressName", mLocation.getAddrStr());
        rv.requestDataMap.put("addressId", mDiffData.getLocaitonId());
        rv.requestDataMap.put("punchType", String.valueOf(0));
        mJsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {
                },
                JsonLoader.MethodType.MethodType_Get, reqcode);
    }

    private void requestHistorySignInfo(int year, int month, int day) {
        RequestVo rv = new RequestVo();
        rv.requestUrl = FileUtils.getDataPathDefaultHttp(mContext, Comments.SIGN_ON_HISTORY_URL);
        rv.requestDataMap = new HashMap<>();
        // The date is sent without zero padding: month 3 and day 5 go after the year as "-3-5",
        // unlike the padded label.
        rv.requestDataMap.put("date", year + "-" + (month) + "-" + day);
        mJsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<SignOnRuleData>>() {
                },
                JsonLoader.MethodType.MethodType_Get, REQUEST_HISTORY_INFO);
        showWaitDialog("努力加载中...");
    }

    /**
     * Holds only the latest GPS or network fix; other fix types leave it unchanged, so an older
     * good fix stays usable.
     */
    private BDLocation mLocation;
    private boolean isLocing;

    // 获取定位结果
    private BDLocationListener mListener = new BDLocationListener() {

        // Handles each fix the client delivers. A GPS or network fix becomes the current location,
        // refreshes the nearest address and the shown address, clears the error counters and may
        // trigger an automatic punch. Type 62 results count toward giving up, and type 63 shows
        // the network tips banner.
        @Override
        public void onReceiveLocation(BDLocation location) {

            perstentRequestLocationCount++;
            // With a live client, callbacks 1 to 3 are handled and the 4th only resets the count,
            // so the 5th is handled as the first again; in effect one fix in four is skipped.
            if (perstentRequestLocationCount > MAX_PERSISTENT_COUNT) {
                if (mLocClient != null) {
                    perstentRequestLocationCount = 0;
                }
            } else {
                // Closes the re-locate wait dialog whatever the fix type turns out to be.
                if (requestOneLocation) {
                    hideWaitDialog();
                    requestOneLocation = false;
                }

                isLocing = false;

                switch (location.getLocType()) {
                    case BDLocation.TypeGpsLocation:
                    case BDLocation.TypeNetWorkLocation:
                        mLocation = location;
                        // Recomputed before startAutomaticPunch, so an automatic punch uses this
                        // fix.
                        mDiffData = getProperLocationDiff(mSignData, mLocation);
                        refreshLocInfo(mLocation);
                        requestPermissionGrantedAll = 0;
                        getLocationError_62 = 0;

                        startAutomaticPunch(mSignData);
                        break;
                    case BDLocation.TypeCriteriaException:         //62
                        getLocationError_62++;//定位失败次数
                        // Stopping the client ends further fixes until requestPermission, or a
                        // rules reply that finds the client stopped, starts it again.
                        if (getLocationError_62 > MAX_INTERRUPT_COUNT) {
                            //移除定位 ,请求权限
                            mLocClient.stop();
                            getLocationError_62 = 0;
                            requestPermissionGrantedAll = 0;
                            requestPermissionTips();
                        }
                        break;
                    case BDLocation.TypeNetWorkException:         //63
                        // While the banner is visible, further type 63 results change nothing.
                        if (mTipsLayout.getVisibility() != View.VISIBLE) {
                            //弹窗提示
                            mTipsLayout.setVisibility(View.VISIBLE);
                            mTipContentView.setText(R.string.network_disconnnect_tips);
                            // The tap action depends on the connection. Over Wi-Fi it opens Wi-Fi
                            // settings, on another connection it opens Wi-Fi and then network
                            // settings, and with no connection it opens Wi-Fi settings; each
                            // action also hides the banner.
                            if (NetworkUtil.isConnected(mContext)) {//开启WiFi网络连接
                                if (NetworkUtil.isWifiState(mContext)) {//WiFi网络还是 GPRS网络
                                    mTipContentView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NetworkUtil.gotoWifiSetting((FragmentActivity) mContext, ACTIVITY_REQUEST_CODE_NET_WIFI);
                                            mTipsLayout.setVisibility(View.GONE);
                                        }
                                    });
                                } else {//开启GPRS。提示开启WiFi网络
                                    mTipContentView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NetworkUtil.gotoWifiSetting((FragmentActivity) mContext, ACTIVITY_REQUEST_CODE_NET_WIFI);
                                            NetworkUtil.gotoNetWorkSetting(mContext);
                                            mTipsLayout.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            } else {
                                mTipContentView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NetworkUtil.gotoWifiSetting((FragmentActivity) mContext, ACTIVITY_REQUEST_CODE_NET_WIFI);
                                        mTipsLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                        break;
                    default:
                        break;
                }
                Log.i(TAG, "type: " + location.getLocType() + " longitude:" + location.getLongitude() + "latitude:" + location.getLatitude());

            }
        }
    };

    /**
     * Chooses a display name for the fix and writes it back into the fix, so later getAddrStr
     * calls in signOnData, punch and OutWorkSign see this name. The first POI name wins over the
     * full address, a missing name becomes "未知的地址", and a leading "中国" is cut off.
     */
    private void refreshLocInfo(BDLocation location) {
        if (location == null || mPunchAdapter == null) {
            return;
        }
        printLocationResult(location);
        List<Poi> poiList = location.getPoiList();
        // 默认返回第一个
        String addStr;
        if (poiList == null || poiList.isEmpty()) {
            addStr = location.getAddrStr();
        } else {
            addStr = poiList.get(0).getName();
        }
        if (addStr == null) {
            addStr = "未知的地址";
        } else if (addStr.startsWith("中国")) {
            addStr = addStr.substring("中国".length());
        }
        location.setAddrStr(addStr);
        mPunchAdapter.updateCurrentLocation(addStr);
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12".
     */
    public static String getMinute(int minute) {
        String result = "";
        if (minute < 10) {
            result += "0" + minute;
        } else {
            result += minute;
        }

        return result;
    }

    /**
     * persistent asks for a fix every 10000 ms, and every call in this class passes true. Address
     * and POI results are requested because refreshLocInfo builds the displayed name from them.
     */
    private LocationClientOption getLocationClientOption(boolean persistent) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选, 设置定位模式，
        option.setCoorType("bd09ll");
        //可选, 设置坐标类型;
        if (persistent) {
            option.setScanSpan(10000);
            //可选, 设置发起定位请求的间隔，int类型，单位ms;
        } else {
            option.setScanSpan(0);
            //可选, 设置发起定位请求的间隔，int类型，单位ms;
        }
        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息，默认不需要;
        option.setOpenGps(true);
        //可选，默认false,设置是否开启Gps定位;
        option.setLocationNotify(true);
        //可选，默认false,设置是否当gps有效时按照1S/1次频率输出GPS结果;
        option.setIsNeedLocationDescribe(true);
        // 可选，默认true, 设置是否需要位置语义化结果,可以在BDLocation
        // .getLocationDescribe里得到，结果类似于“在北京天安门附近”;
        option.setIsNeedLocationPoiList(true);
        //可选，默认true, 设置是否需要poi结果，可以在BDLocation.getPoiList里得到;
        option.setIgnoreKillProcess(false);
        //可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候
        // 杀死这个进程，默认不杀死;
        option.SetIgnoreCacheException(false);
        //可选，默认false，设置是否收集Crash信息，默认收集;
        option.setEnableSimulateGps(false);
        //可选，默认false，设置是否需要过滤GPS仿真结果，默认需要;
        option.disableCache(true);
        return option;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the client so that fixes no longer reach this fragment once it is destroyed.
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * Asks for no permission itself: it starts a fresh persistent location client and reloads
     * today's rules. The settings-return, retry and refresh paths use it to restart the screen.
     */
    private void requestPermission() {
        requestLocation(true);
        requestSignOnInfo();
    }

    /**
     * Requests only the listed permissions that are currently denied. If none are denied it starts
     * location and loads rules at once; otherwise onRequestPermissionsResult continues the flow.
     */
    private void requestPermissionForM() {
        String[] locationPermissons = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.INTERNET};

        //保存定位请求
        List<String> tempPermission = new ArrayList<>();
        for (String permission : locationPermissons) {
            if (ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                tempPermission.add(permission);
            }
        }

        if (tempPermission.size() > 0) {
            String[] requestPermissions = new String[tempPermission.size()];
            tempPermission.toArray(requestPermissions);
            Log.i(getLogTag(), "第一次请求权限");
            requestPermissions(requestPermissions, REQUEST_PERMISSION_CODE);
        } else {
            requestLocation(true);
            requestSignOnInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean allGranted = true;
        // The grant loop runs only for REQUEST_PERMISSION_CODE, so any other request code counts
        // as all granted.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;
                    break;
                }
            }
        }

        if (allGranted) {
            requestPermissionGrantedAll++;
            // Only the first result after initContent, a refresh or a settings trip starts
            // location, because the flag is cleared below after every result.
            if (isFirstRequestPermission) {
                requestLocation(true);
                requestSignOnInfo();
            }
        } else {
            // On denial the prompt is shown and location stops until the user retries.
            requestPermissionGrantedAll = 0;
            requestPermissionTips();
            if (mLocClient != null) {
                mLocClient.stop();
            }
        }
        isFirstRequestPermission = false;
    }

    //请求权限需要提示
    private void requestPermissionTips() {
        // The local Activity hides the field of the same name, and the dialog uses it. When the
        // app is not resumed, the prompt is deferred: location stops and needShowTips makes
        // onResume call this method again. Otherwise the dialog offers a retry through
        // requestPermission or a trip to settings, which onResume follows up through
        // isGoSettingsBack.
        Activity mContext = (Activity) this.mContext;
        if (!OApplication.isResume()) {
            if (mLocClient != null) {
                mLocClient.stop();
            }
            needShowTips = true;
        } else {
            DialogUtil.buildSimpleDialog(mContext, "请授予必要的权限以保证App正常运行", "确定", "在设置中查看", false, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                    requestPermission();
                }
            }, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                    isGoSettingsBack = true;
                    isFirstRequestPermission = true;
                    JumpPermissionManagement.GoToSetting(mContext);
                }
            }).show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    private static int checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        // Reads an app-op mode by reflection on the system app-ops service, only on API levels 19
        // to 22. Any other level, or any reflection failure, returns -1.
        if (version >= 19 && version < 23) {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            Class c = object.getClass();
            try {
                Class[] cArg = new Class[3];
                cArg[0] = int.class;
                cArg[1] = int.class;
                cArg[2] = String.class;
                Method lMethod = c.getDeclaredMethod("checkOp", cArg);
                // Checks the op for the calling uid and this package; the mode comes back boxed as
                // an Integer.
                return (Integer) lMethod.invoke(object, op, Binder.getCallingUid(), context.getPackageName());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                Log.e("permission", "permission:: NoSuchMethodException" + e.getMessage());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.e("permission", "permission:: IllegalAccessException" + e.getMessage());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e("permission", "permission:: IllegalArgumentException" + e.getMessage());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Log.e("permission", "permission:: InvocationTargetException" + e.getMessage());
            }
        } else {
            return -1;
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // There are two paths. RESULT_OK for the GPS request code restarts location and data,
        // while result code 100 from the liveness activity carries the best frame as Base64 in
        // "bestImage0".
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_REQUEST_CODE_GPS:
                    requestPermission();
                    break;
            }
        } else if (resultCode == 100) {
            String bestImage0 = data.getStringExtra("bestImage0");
            Bitmap bmp = Base64Utils.decodeToBitmap(bestImage0);
            try
            {
                // The frame is saved as a JPEG at quality 80 in a temp file, then compressed and
                // uploaded; that chain ends in upSignFace and the face check.
                file = File.createTempFile("face", ".jpg");
                FileOutputStream outputStream = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                outputStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            updatePortrait(file);
        }
    }

    private void printLocationResult(BDLocation location) {
        String address = location.getAddrStr();
        StringBuilder stringBuilder = new StringBuilder();
        List<Poi> poiList = location.getPoiList();
        if (poiList != null && !poiList.isEmpty()) {
            stringBuilder.append("poiList:|");
            for (Poi poi : poiList) {
                stringBuilder.append("-" + poi.getName() + "-   ");
            }
            stringBuilder.append("   |");
        }
        // Logs the address and every POI name; two POIs A and B log as "poiList:|-A-   -B-
        // |".
        Log.i(logTag, "address:" + address + "     " + stringBuilder.toString());
    }

    /**
     * ************************************************* 人脸识别 ***************************************************************
     **/

    private void setFaceConfig() {
        // Changes the SDK's shared config and stores it back; initContent calls this right after
        // initialize. Liveness uses only the eye action, in a fixed order because random is off,
        // with face quality checking switched on.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // SDK初始化已经设置完默认参数（推荐参数），也可以根据实际需求进行数值调整

        ArrayList<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
        livenessTypeList.add(LivenessTypeEnum.Eye);
        config.setLivenessTypeList(livenessTypeList);
        config.setLivenessRandom(false);

        config.setBlurnessValue(0.5F);
        config.setBrightnessValue(40.0F);
        config.setCropFaceValue(400);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6F);
        config.setOcclusionValue(0.5F);
        config.setCheckFaceQuality(true);
        //图片质量检测功能，设置为 false 时，去掉 “遮挡” “模糊” “光照” “人脸大小” 检测功能
        config.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    private void updatePortrait(final File file) {
        // Compresses the face JPEG with Luban into the thumbnail directory; files under 100 KB are
        // left as they are. The result is then uploaded with its MD5 as a form field, while a
        // compression error is only logged and no punch follows.
        Log.v(logTag, "目标图像：" + file.getAbsolutePath());
        Luban.with(getContext())
                .ignoreBy(100)
                .load(file)
                .setTargetDir(ImgUtils.getThumnailDir())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.v(logTag, "开始压缩");
                    }

                    @Override
                    public void onSuccess(File resultFile) {
                        Log.v(logTag, "压缩完成---" + resultFile.getAbsolutePath());
                        HashMap<String, String> mHashMap = new HashMap<>();
                        mHashMap.put("md5", MD5.getFileMD5(resultFile));
                        uploadImage(resultFile, mHashMap, Comments.UPLOAD_IMG_PATH);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.v(logTag, "压缩出错" + e.getMessage());
                    }
                }).launch();
    }

    //同步请求图片
    private void uploadImage(final File file, final HashMap<String, String> mHashMap, final String url) {
        // Runs the blocking upload in an AsyncTask so the network call stays off the main thread,
        // and onPostExecute parses the JSON reply. Only a code of 0 with a non-empty first file
        // URL continues to upSignFace, and an empty reply asks the user to retry.
        showWaitDialog();
        AsyncTask<Integer, Integer, String> asyncTask = new AsyncTask<Integer, Integer, String>() {
            @Override
            protected String doInBackground(Integer... params) {
                return UploadFiles.UploadFileSync2(file, url, mHashMap);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                hideWaitDialog();
                if (TextUtils.isEmpty(s)) {
                    ToastShow.toastShort("请重试");
                } else {
                    ObjectMapper objectMapper = JsonUtils.createObjectMapper();
                    VitoJsonTemplateBean<List<UploadImageBean>> resultBean = null;
                    try {
                        resultBean = objectMapper.readValue(s, new TypeReference<VitoJsonTemplateBean<List<UploadImageBean>>>() {
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block decides the outcome whether or not parsing threw: a
                        // parse failure leaves resultBean null and shows the upload-failure text.
                        if (resultBean != null && resultBean.getCode() == 0) {
                            String path = resultBean.getData().get(0).getFileUrl();
                            if (path != null && !path.isEmpty()) {
                                upSignFace(path);
                            }
                        } else {
                            //上传图片失败
                            ToastShow.toastShow("上传图片失败", Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        };
        asyncTask.execute(1000);
    }

    //向服务器更新面部图片
    private void upSignFace(String path) {
        // Stores the uploaded path for punch to attach, then POSTs it with the user id for
        // matching. The reply arrives as REQUEST_UPDATE_FACE in doThingsByJsonOk, which punches if
        // the score passes.
        showWaitDialog();
        mFacePath = path;
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = Comments.SIGNIN_FACE_UP;
        requestVo.requestDataMap = new HashMap<>();
        requestVo.requestDataMap.put("path", path);
        requestVo.requestDataMap.put("userId", LoginResult.getInstance().getLoginData().getUserId());
        mJsonLoader.load(requestVo, null, new TypeReference<VitoJsonTemplateBean<FaceBean>>() {
                },
                JsonLoader.MethodType.MethodType_Post, REQUEST_UPDATE_FACE);
    }

}
