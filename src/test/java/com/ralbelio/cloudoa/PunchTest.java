/*
 * Robolectric tests of the attendance punch page opened from home, plus HTTP checks of the
 * server's punch endpoint. start() sets both the JVM and the Joda default time zone to ZONE, and
 * stop() puts the saved zone back. rule() rewrites the server's static Attendance slot and
 * rest-day lists, so the single slot lies a set number of minutes around the current time. The
 * helpers find the first row's clock-in (before) and clock-out (after) halves and their buttons by
 * index. They feed locations through LocationClient.deliver and read the latest dialog. Because
 * the page updates asynchronously, each action is followed by settle, until or waitUntil.
 */
package com.ralbelio.cloudoa;

import static com.ralbelio.cloudoa.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.cloudoa.data.SignOnRuleData;
import com.ralbelio.cloudoa.fragments.*;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.joda.time.DateTimeZone;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.*;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import oaserver.Attendance;
import okhttp3.Request;

/** Punching from home, then its rules; slots lie around the real time, as the page checks it. */
@RunWith(RobolectricTestRunner.class)
public class PunchTest {
    /**
     * One zone is used both to compute slot times in rule() and as the device default, so the
     * hours written to the server match the hours the page checks against.
     */
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private MainActivity mActivity;
    private PunchSignFragment mPage;
    /**
     * Holds the default zone from before each test so stop() can restore it for later test classes
     * in the same JVM.
     */
    private TimeZone mZone;

    /** The seed, and the device's zone as the page reckons days. */
    @Before
    public void start() throws Exception {
        server();
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZONE));
        // Both defaults are set because java.util and Joda-Time each keep their own. Changing only
        // one would let the two clocks disagree about the day or hour.
        DateTimeZone.setDefault(DateTimeZone.forID(ZONE.getId()));
    }

    @After
    public void stop() {
        TimeZone.setDefault(mZone);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(mZone));
    }

    /** Every day a working day, one slot from now + from to now + to minutes. */
    private void rule(int from, int to) {
        // Worked example: rule(-60, 120) at 10:30 gives start 09:30 and end 12:30, on the same
        // date, so the last field is "0". The ISO form of LocalDateTime always puts HH:mm at
        // characters 11 to 16, which the substrings below rely on.
        LocalDateTime start = LocalDateTime.now(ZONE).plusMinutes(from);
        LocalDateTime end = start.plusMinutes(to - from);
        // Emptying restDays makes every weekday a working day.
        Attendance.restDays.clear();
        Attendance.slots.set(0, new String[]{"1", start.toString().substring(11, 16), end.toString().substring(11, 16),
                start.toLocalDate().equals(end.toLocalDate()) ? "0" : "1"});
        // Removes the entry at index 1, leaving slot 0 as the only one. This needs slots to hold
        // at least two entries when rule() is called.
        Attendance.slots.remove(1);
    }

    private void openAtWork(String user) throws Exception {
        // The slot began an hour ago and ends in two hours, so a clock-in now is late and a
        // clock-out now is early.
        rule(-60, 120);
        open(user);
    }

    private void open(String user) throws Exception {
        mActivity = loginToHome(user);
        openFromHome(mActivity, "考勤打卡");
        mPage = page(mActivity, R.id.common_child_container, PunchSignFragment.class);
        // contains("") is always true, so this only waits until the list has at least one row.
        until(true, "");
    }

    private static BDLocation location(int type, double lat, double lng) {
        BDLocation location = new BDLocation();
        location.setLocType(type);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAddrStr("中国上海市人民大道200号");
        return location;
    }

    /** A GPS fix, or with lat 0 the error type lng. */
    private void fix(double lat, double lng) throws Exception {
        // A zero latitude turns the call into an error report: lng is cast to the location type,
        // as in fix(0, TypeNetWorkException). Any other latitude gives a GPS fix at lat and lng.
        LocationClient.deliver(location(lat == 0 ? (int) lng : BDLocation.TypeGpsLocation, lat, lng));
        settle();
    }

    private View view(int id) {
        return mPage.getView().findViewById(id);
    }

    private View half(boolean before) {
        // Only the first row of the recycler view is used. in_before is its clock-in half and
        // in_after its clock-out half.
        return ((ViewGroup) view(R.id.recycler_view)).getChildAt(0).findViewById(before ? R.id.in_before : R.id.in_after);
    }

    private String result(boolean before) {
        return text(half(before).findViewById(R.id.tv_result));
    }

    private View button(boolean before, int type) {
        // Buttons are found by position, with type 10 as child 0. So type 13 is child 3 and type
        // 14 is child 4, and the types used here must stay within the children of ll_buttons.
        return ((ViewGroup) half(before).findViewById(R.id.ll_buttons)).getChildAt(type - 10);
    }

    private void tap(boolean before, int type) throws Exception {
        // performClick also works on a hidden view, so the visibility assert is what proves the
        // button is actually offered.
        assertTrue(button(before, type).isShown());
        button(before, type).performClick();
        settle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Waits for the first row's clock-in or clock-out result. */
    private void until(final boolean before, final String result) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The child-count check comes first because getChildAt(0) gives null on an empty
                // list and result() would then throw.
                return ((ViewGroup) view(R.id.recycler_view)).getChildCount() > 0 && result(before).contains(result);
            }
        });
    }

    private static MaterialDialog dialog() {
        // If the latest dialog is not a MaterialDialog, such as the date picker, the cast throws
        // ClassCastException.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void clockOutEarly() throws Exception {
        tap(false, 13);
        assertEquals("当前为早退状态，是否打卡?", text(dialog().getContentView()));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        until(false, "早退");
    }

    /** Hands the page a server answer to request 0 (today) or 3 (history), as the loader does. */
    private void answer(String data, int request) throws Exception {
        // The data is wrapped as {"code":0,"data":...} and handed straight to doThingsByJsonOk, so
        // no network is involved. The anonymous TypeReference keeps the generic type, so data is
        // read as SignOnRuleData.
        mPage.doThingsByJsonOk(new ObjectMapper().readValue("{\"code\":0,\"data\":" + data + "}",
                new TypeReference<VitoJsonTemplateBean<SignOnRuleData>>() {}), request);
        settle();
    }

    private static String get(String url) throws Exception {
        // The request runs synchronously on the app's own JsonLoader client and returns the whole
        // body as a string.
        return JsonLoader.HTTP_CLIENT.newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void punchInAndOut() throws Exception {
        openAtWork("zhangsan");
        assertEquals("研发部", text(view(R.id.tv_department)));
        // Tapping clock-in before any location has arrived only asks for relocation.
        tap(true, 13);
        waitForToast("请重新定位！");
        // Type 14 starts locating and shows a dialog; the fix below must close it and fill in the
        // location line.
        tap(true, 14);
        MaterialDialog locating = dialog();
        fix(31.2304, 121.4737);
        assertTrue(!locating.isShowing() && text(half(true).findViewById(R.id.tv_location)).equals("当前位置：上海市人民大道200号"));
        tap(true, 13);
        until(true, "迟到");
        assertEquals("打卡成功", text(dialog().getTitleView()));
        clockOutEarly();
        // The reference to the current dialog lets the wait below tell the new success dialog from
        // this one.
        final MaterialDialog done = dialog();
        // Type 11 on the clock-out half punches again after the early clock-out and should end in
        // a fresh success dialog.
        tap(false, 11);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dialog() != done && text(dialog().getTitleView()).equals("打卡成功");
            }
        });
    }

    @Test
    public void faceCheckRefused() throws Exception {
        openAtWork("zhaoliu");
        fix(31.2304, 121.4737);
        tap(true, 13);
        // For this user, clocking in starts an activity for result, whose intent is used to build
        // the check screen by hand.
        Intent face = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        Activity check = Robolectric.buildActivity(FaceLivenessExpActivity.class, face).setup().get();
        waitForToast("人脸识别未获授权，无法验证");
        // The refused check finishes without result code 100, and the clock-in result stays blank,
        // so nothing was recorded.
        assertTrue(check.isFinishing() && shadowOf(check).getResultCode() != 100 && result(true).trim().isEmpty());
    }

    @Test
    public void outOfOfficeThenRemark() throws Exception {
        openAtWork("zhangsan");
        // This fix lies outside the allowed range, so clocking in opens the out-of-office form
        // instead of punching.
        fix(31.30, 121.60);
        tap(true, 13);
        View form = page(mActivity, R.id.common_child_container, OutWorkerFragment.class).getView();
        // The address and the first 13 characters of the distance text are joined with one space
        // and compared to a single expected string.
        assertEquals("上海市人民大道200号 距研发中心（范围150米）", text(form.findViewById(R.id.tv_address)) + " " + text(form.findViewById(R.id.tv_distance)).substring(0, 13));
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting without a remark is refused with a toast.
        waitForToast("请填写备注");
        type(form, R.id.et_remark, "拜访客户");
        form.findViewById(R.id.img_photo).performClick();
        Intent camera = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        // The camera's result is faked as an 8×8 bitmap under the "data" extra.
        shadowOf(mActivity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        form.findViewById(R.id.btn_submit).performClick();
        until(true, "外勤");
        // Type 12 opens a dialog whose custom view holds the text in child 0 and an image in child
        // 1. The text is the first five characters of the result, then the address, then the
        // remark, separated by newlines.
        tap(true, 12);
        final ViewGroup remark = (ViewGroup) dialog().getCustomView();
        assertEquals(result(true).substring(0, 5) + "\n上海市人民大道200号\n拜访客户", text(remark.getChildAt(0)));
        // The image is filled in later, so the test waits for a drawable instead of checking at
        // once.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) remark.getChildAt(1)).getDrawable() != null;
            }
        });
    }

    private void pickDate(LocalDate date) throws Exception {
        view(R.id.tv_clock).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so the month value from LocalDate is reduced by 1.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void historyThenToday() throws Exception {
        openAtWork("zhangsan");
        pickDate(LocalDate.now(ZONE).minusDays(2));
        until(false, "缺卡");
        // For a day two days back, both halves show the missed-punch text. Only button 10 is
        // offered, and the clock-in button 13 is hidden.
        assertTrue(result(true).contains("缺卡") && button(true, 10).isShown() && !button(true, 13).isShown());
        // An empty history answer to request 3 empties the list and shows the no-records toast.
        answer("{}", 3);
        assertTrue(ShadowToast.showedToast("未查找到相关记录") && ((ViewGroup) view(R.id.recycler_view)).getChildCount() == 0);
        // Picking today brings the live clock-in button back.
        pickDate(LocalDate.now(ZONE));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return button(true, 13).isShown();
            }
        });
    }

    @Test
    public void appealPage() throws Exception {
        openAtWork("zhangsan");
        fix(31.2304, 121.4737);
        tap(true, 13);
        until(true, "迟到");
        // After a late clock-in, type 10 opens the web page for that punch.
        tap(true, 10);
        WebView web = (WebView) page(mActivity, R.id.common_child_container, URLFragment.class).getView().findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must carry the punch id, the earlier result and the half (inorout=0 for
        // clock-in). Fetching it then checks that the server echoes preResult.
        assertTrue(url, url.contains("/askfor.HTML?") && url.contains("attId=1") && url.contains("preResult=1") && url.contains("inorout=0"));
        assertTrue(get(url).contains("<p>preResult：1</p>"));
    }

    @Test
    public void locationErrors() throws Exception {
        // No rule() call is made here, so the server's existing slots are used.
        open("zhangsan");
        fix(0, BDLocation.TypeNetWorkException);
        // A network error shows the floating tip bar with the network message.
        assertTrue(view(R.id.ll_floating_tips).isShown() && text(view(R.id.tv_content)).startsWith("网络连接不可用"));
        // the fourth callback of a run is dropped
        for (int i = 0; i < 4; i++) {
            fix(0, BDLocation.TypeCriteriaException);
        }
        // After a run of criteria errors, the page asks for permissions in a dialog.
        assertEquals("请授予必要的权限以保证App正常运行", text(dialog().getContentView()));
    }

    @Test
    public void nearestAddressDecides() throws Exception {
        // A is 90 m north with radius 100, B 60 m south with radius 50
        SignOnRuleData data = new ObjectMapper().readValue("{\"addressList\":[{\"addrId\":\"A\",\"addrLat\":31.000808483,\"addrLng\":121,"
                + "\"addrRadius\":100},{\"addrId\":\"B\",\"addrLat\":30.999461011,\"addrLng\":121,\"addrRadius\":50}]}", SignOnRuleData.class);
        // The location (31, 121) is about 90 m from A, which has a 100 m radius, and about 60 m
        // from B, which has a 50 m radius. B is picked because it is nearest, even though the
        // point lies inside A's circle, so isInner is false.
        OutWorkerFragment.LocaitonDiffData diff = PunchSignFragment.getProperLocationDiff(data, location(BDLocation.TypeNetWorkLocation, 31, 121));
        assertTrue(diff.getLocaitonId().equals("B") && Math.abs(diff.getDistance() - 60) < 0.01 && !diff.isInner());
    }

    @Test
    public void dueAndUpdateSlots() throws Exception {
        SignOnRuleData data = new ObjectMapper().readValue("{\"attRule\":[{\"id\":\"1\"},{\"id\":\"2\"}],\"currentCheckTimeId\":\"2\","
                + "\"currentCheckBeforeOrAfter\":\"0\",\"updateCheckTimeId\":\"1\",\"updateCheckBeforeOrAfter\":\"1\"}", SignOnRuleData.class);
        open("zhangsan");
        // operAdapterData sets the flags on the beans held in data itself, and the test reads them
        // back from data.
        mPage.operAdapterData(data);
        List<SignOnRuleData.AttRuleBean> rules = data.getAttRule();
        // Rule 2 is the current one, with half 0, so it can be checked. Rule 1 is the update
        // target, with half 1, so it can be updated. All other flags stay false.
        assertTrue(!rules.get(0).isCanCheckBanci() && rules.get(0).isCanUpdateBanCi() && rules.get(0).getCanUpdateCheckBeforeOrAfter() == 1
                && rules.get(1).isCanCheckBanci() && rules.get(1).getCanCheckBeforeOrAfter() == 0 && !rules.get(1).isCanUpdateBanCi());
    }

    @Test
    public void restDayTwoMinutes() throws Exception {
        // Every day of the week is a rest day.
        Attendance.restDays.addAll(Arrays.asList(DayOfWeek.values()));
        open("zhangsan");
        assertTrue(view(R.id.tv_no_work_day).isShown());
        fix(31.2304, 121.4737);
        // a rest day sent without rules offers the clock-out; with no punch before it, no wait
        answer("{\"addressList\":[{\"addrId\":\"1\",\"addrLat\":31.2304,\"addrLng\":121.4737,\"addrRadius\":200}]}", 0);
        // The clock-out tap right after this answer is refused as outside punch time.
        tap(false, 13);
        waitForToast("现在不是该卡的打卡时间");
        // requestSignOnInfo reloads from the server, which brings back the clock-in button.
        mPage.requestSignOnInfo();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return button(true, 13).isShown();
            }
        });
        tap(true, 13);
        until(true, "休息日");
        tap(false, 13);
        // A clock-out straight after a rest-day clock-in is refused, because rest days need two
        // minutes between punches.
        waitForToast("打卡时间间隔太短啦! 休息日打卡间隔时间为2分钟");
    }

    @Test
    public void earlyClockOutNextDaySlot() throws Exception {
        // The slot starts one minute ago and ends 22 hours after its start. It crosses midnight,
        // with flag "1", when it starts at 02:00 or later, and stays on one date, with flag "0",
        // before that.
        rule(-1, 22 * 60);
        open("zhangsan");
        fix(31.2304, 121.4737);
        tap(true, 13);
        // The wait ends once the clock-in result contains a colon.
        until(true, ":");
        clockOutEarly();
    }

    @Test
    public void serverPunchChecks() throws Exception {
        rule(-60, 120);
        get("http://127.0.0.1:18080/base/authoriza/loginExt/login.htm?userCode=lisi&password=123456");
        String codes = "";
        // unknown slot, not due, outside, no photo, due, done
        for (String change : new String[]{"timeId=9", "checkBeforeOrAfter=1", "addressId=1", "punchType=1&comment=x", "", ""}) {
            // Each case appends its change after the default query, so a key already in the
            // defaults appears twice.
            String url = "http://127.0.0.1:18080/quarter/attendance/punch/punch.htm?punchType=0&timeId=1&checkBeforeOrAfter=0&lat=31.2252&lng=121.544&addressId=2&" + change;
            codes += new ObjectMapper().readTree(get(url)).get("code").getIntValue();
        }
        // Each code is appended as decimal digits, so "123402" reads as 1, 2, 3, 4, 0, 2 only
        // while every code is a single digit. Repeating the successful call gives 2.
        assertEquals("123402", codes);
    }
}
