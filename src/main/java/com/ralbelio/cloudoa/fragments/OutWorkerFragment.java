/*
 * Runs the out-of-office punch page. initContent reads the rule data, the location difference and
 * the address from the arguments, and the camera result is saved to a temp JPEG in mPhoto. submit
 * checks the remark and the photo, uploads the photo on an AsyncTask, parses the returned file URL
 * and passes it to punch, which posts the punch through JsonLoader; doThingsByJsonOk then shows
 * the success dialog and leaves the page. The "update" argument picks which check time slot is
 * sent.
 */
package com.ralbelio.cloudoa.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.httplibslc.UploadFiles;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils;
import com.ralbelio.cloudoa.R;
import com.ralbelio.cloudoa.data.SignOnRuleData;
import com.ralbelio.cloudoa.data.UploadImageBean;
import com.ralbelio.cloudoa.utils.Comments;
import com.ralbelio.cloudoa.widget.dialog.PunchSuccessDialogWrapper;

import org.codehaus.jackson.type.TypeReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The out-of-office punch: the fix's address and distance, a remark and a camera photo. The photo
 * is uploaded, then the punch (punchType 1) is sent and the page goes back.
 */
public class OutWorkerFragment extends BaseFragment {
    /**
     * Request code matched in onActivityResult to tell the camera's result apart.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Kept because punch later reads the location, the address and the update flag from it.
     */
    private Bundle mArgs;
    private SignOnRuleData mRuleData;
    private LocaitonDiffData mDiffData;
    private EditText mEtRemark;
    private ImageView mImgPhoto;
    /**
     * Null until a photo is saved; submit refuses to go on without it.
     */
    private File mPhoto;

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fg_out_worker, null);
    }

    @Override
    public void findViews() {
        mEtRemark = (EditText) contentView.findViewById(R.id.et_remark);
        mImgPhoto = (ImageView) contentView.findViewById(R.id.img_photo);
    }

    @Override
    public void initHeader() {
        header.setTitle(getString(R.string.out_submit));
    }

    @Override
    public void initContent() {
        mArgs = getArguments();
        // Both objects travel as Serializable; LocaitonDiffData is declared at the end of this
        // class.
        mRuleData = (SignOnRuleData) mArgs.getSerializable("ruleData");
        mDiffData = (LocaitonDiffData) mArgs.getSerializable("DiffBean");
        ((TextView) contentView.findViewById(R.id.tv_address)).setText(mArgs.getString("real_address"));
        for (SignOnRuleData.RuleAddress address : mRuleData.getAddressList()) {
            // Each rule address with the matching id writes the distance line, so with duplicate
            // ids the last wins; radius and distance are cut to int, e.g. 120.8 m shows as 120.
            if (address.getAddrId().equals(mDiffData.getLocaitonId())) {
                ((TextView) contentView.findViewById(R.id.tv_distance)).setText(getString(R.string.out_distance,
                        address.getAddrName(), (int) address.getAddrRadius(), (int) mDiffData.getDistance()));
            }
        }
    }

    @Override
    public void setListener() {
        mImgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No output URI is passed, so the camera returns only a small bitmap in the "data"
                // extra.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });
        contentView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The camera hands back its picture in the "data" extra; it is kept as a JPEG file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // Relies on data and its extras being present whenever the result is OK.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            try {
                File file = File.createTempFile("out", ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                // JPEG at quality 80 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
                // Set only after the file is written, so a failed write keeps the earlier photo,
                // if any, and leaves the preview as it was.
                mPhoto = file;
                mImgPhoto.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void submit() {
        final String remark = mEtRemark.getText().toString().trim();
        // The remark is checked before the photo, so when both are missing the toast asks for the
        // remark.
        if (TextUtils.isEmpty(remark) || mPhoto == null) {
            ToastShow.toastShort(TextUtils.isEmpty(remark) ? "请填写备注" : "请拍照");
            return;
        }
        showWaitDialog();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The upload blocks, so it runs off the main thread; no extra form fields are sent
                // with the file.
                return UploadFiles.UploadFileSync2(mPhoto, Comments.UPLOAD_IMG_PATH, new HashMap<String, String>());
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // Runs on the main thread; a null result, bad JSON, null data or an empty list
                    // all throw and end in the failure toast.
                    VitoJsonTemplateBean<List<UploadImageBean>> bean = JsonUtils.createObjectMapper().readValue(result,
                            new TypeReference<VitoJsonTemplateBean<List<UploadImageBean>>>() {
                            });
                    // Only the first returned file URL is sent with the punch.
                    punch(remark, bean.getData().get(0).getFileUrl());
                } catch (Exception e) {
                    hideWaitDialog();
                    ToastShow.toastShort("上传图片失败");
                }
            }
        }.execute();
    }

    /**
     * The slot to update when the "update" argument is set, else the punch due now.
     */
    private void punch(String remark, String photoPath) {
        // A missing "update" key reads as false, which sends the slot due now.
        boolean update = mArgs.getBoolean("update");
        RequestVo rv = new RequestVo();
        rv.requestUrl = Comments.SIGN_ON_REQUEST_NEW_URL;
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("yesterday", mRuleData.getYesterday());
        rv.requestDataMap.put("timeId", update ? mRuleData.getUpdateCheckTimeId() : mRuleData.getCurrentCheckTimeId());
        rv.requestDataMap.put("checkBeforeOrAfter", update ? mRuleData.getUpdateCheckBeforeOrAfter() : mRuleData.getCurrentCheckBeforeOrAfter());
        // Coordinates are sent as decimal strings; missing keys give 0.0.
        rv.requestDataMap.put("lng", Double.toString(mArgs.getDouble("longitude")));
        rv.requestDataMap.put("lat", Double.toString(mArgs.getDouble("latitude")));
        rv.requestDataMap.put("addressName", mArgs.getString("real_address"));
        rv.requestDataMap.put("addressId", mDiffData.getLocaitonId());
        rv.requestDataMap.put("punchType", "1");
        rv.requestDataMap.put("comment", remark);
        rv.requestDataMap.put("punchAttachment", photoPath);
        // The response is parsed as the bare template bean; on success, control comes back through
        // doThingsByJsonOk.
        new JsonLoader(getActivity(), this).load(rv, null, new TypeReference<VitoJsonTemplateBean>() {
        }, JsonLoader.MethodType.MethodType_Post, 0);
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        PunchSuccessDialogWrapper.show(mContext);
        // Going back leaves the page once the success dialog has been shown.
        getActivity().onBackPressed();
    }

    /**
     * Carries which rule address the fix was compared with, how far away it was and whether it
     * fell inside; its fields cannot change once built.
     */
    public static class LocaitonDiffData implements Serializable {
        private final String locaitonId;
        private final double distance;
        private final boolean inner;

        public LocaitonDiffData(String locaitonId, double distance, boolean inner) {
            this.locaitonId = locaitonId;
            this.distance = distance;
            this.inner = inner;
        }

        public String getLocaitonId() {
            return locaitonId;
        }

        public double getDistance() {
            return distance;
        }

        public boolean isInner() {
            return inner;
        }
    }
}
