/*
 * Searches the organisation's users by name on the device. initContent asks the department tree
 * endpoint for its entries, doThingsByJsonOk keeps only the USER entries in mUsers keyed by id,
 * and each tap on the search button filters those users into mResult and the adapter. mResult and
 * mAdapter are filled in step, so a row position picked in onItemClick indexes the same user in
 * mResult. A pick either hands the user's id back through the back listener and closes the page,
 * or opens the contact's detail page.
 */
package com.ralbelio.cloudoa.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.cloudoa.R;
import com.ralbelio.cloudoa.data.DeptAndUserBean;
import com.ralbelio.cloudoa.utils.Comments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * Finds users of the organisation by name. With a back listener set (selection mode) the picked
 * user's id goes back to the opener; otherwise the user's detail page opens.
 */
public class SearchContactFragment extends BaseFragment {
    /**
     * Request code that doThingsByJsonOk receives for the user list request, the only request this
     * page sends.
     */
    private static final int USERS = 1;

    private EditText mEtSearch;
    private ListView mLvResult;
    private ArrayAdapter<String> mAdapter;
    /**
     * Users keyed by id. The LinkedHashMap keeps the server's order for search results, and a
     * repeated id replaces the earlier bean but keeps its first slot.
     */
    private final Map<String, DeptAndUserBean> mUsers = new LinkedHashMap<String, DeptAndUserBean>();
    /**
     * The current matches, in the same order as the adapter's names, so a row position picks its
     * user here.
     */
    private final List<DeptAndUserBean> mResult = new ArrayList<DeptAndUserBean>();

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fg_search_contact, null);
    }

    @Override
    public void findViews() {
        mEtSearch = (EditText) contentView.findViewById(R.id.et_search);
        mLvResult = (ListView) contentView.findViewById(R.id.lv_result);
    }

    @Override
    public void initHeader() {
        header.setTitle(getString(R.string.contact_search_title));
    }

    @Override
    public void initContent() {
        mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
        mLvResult.setAdapter(mAdapter);
        RequestVo rv = new RequestVo();
        rv.requestUrl = Comments.MY_DOCUMENT_CSPEOPLE_NEW;
        rv.requestDataMap = new HashMap<String, Object>();
        // The reply's data is a list of lists of tree entries, and the request code lets
        // doThingsByJsonOk tell this reply apart.
        new JsonLoader(mContext, this).load(rv, null,
                new TypeReference<VitoJsonTemplateBean<List<List<DeptAndUserBean>>>>() {
                }, JsonLoader.MethodType.MethodType_Post, USERS);
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        // a user of several departments is listed once
        for (List<DeptAndUserBean> datum : ((VitoJsonTemplateBean<List<List<DeptAndUserBean>>>) re_data).getData()) {
            for (DeptAndUserBean bean : datum) {
                // Only entries typed USER become searchable, and every other entry is dropped.
                if (bean.getType().equals("USER")) {
                    mUsers.put(bean.getId(), bean);
                }
            }
        }
    }

    @Override
    public void setListener() {
        contentView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching is a case-sensitive substring test on the trimmed text over the users
                // already loaded. An empty key matches every user, and a search made before the
                // reply arrives finds none.
                String key = mEtSearch.getText().toString().trim();
                // Both lists are cleared together so their positions stay aligned.
                mResult.clear();
                mAdapter.clear();
                for (DeptAndUserBean user : mUsers.values()) {
                    if (user.getName().contains(key)) {
                        mResult.add(user);
                        mAdapter.add(user.getName());
                    }
                }
            }
        });

        mLvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeptAndUserBean user = mResult.get(position);
                // A set back listener means the page was opened to pick a user. The id goes back
                // with RESULT_OK under the opener's request code, and the back press closes this
                // page.
                if (mCustomDialogEventListener != null) {
                    mCustomDialogEventListener.OnFragmentBackDataEvent(mRequestCode, Activity.RESULT_OK, user.getId());
                    getActivity().onBackPressed();
                } else {
                    BaseFragment fg = (BaseFragment) FragmentFactory.getInstance().createFragment(ContactDetailFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", user.getId());
                    bundle.putString("name", user.getName());
                    // Only an is_manager value of "1" adds hasPermission. Any other value leaves
                    // that argument out of the detail page's bundle.
                    if ("1".equals(user.getIs_manager())) {
                        bundle.putString("hasPermission", "true");
                    }
                    fg.setArguments(bundle);
                    replaceChildContainer(fg, true);
                }
            }
        });
    }
}
