/*
 * Shows a department and user tree for picking document recipients, or for browsing contacts.
 * initContent reads the "selectEnabled" and "selectNum" arguments and then requests the manager
 * users. The department and user list is requested only after that reply arrives, so
 * mUserManageList is filled before the tree is built. The DEPARTMENT reply is flattened into
 * mDeptAndPersonData, and entries are nested by matching pid to id. Taps on users open contact
 * details or toggle selection, and confirm hands the selected users, with duplicates removed, back
 * to the listener.
 */
package com.ralbelio.cloudoa.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.johnkil.print.PrintButton;
import com.unnamed.b.atv.model.TreeNode;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.cloudoa.R;
import com.ralbelio.cloudoa.data.DeptAndUserBean;
import com.ralbelio.cloudoa.data.ManageUserBean;
import com.ralbelio.cloudoa.data.MemberDataBean;
import com.ralbelio.cloudoa.holder.SelectableHeaderHolder;
import com.ralbelio.cloudoa.holder.SelectableHeaderHolder.DeptTreeItem;
import com.ralbelio.cloudoa.holder.SelectableItemHolder;
import com.ralbelio.cloudoa.utils.Comments;
import com.ralbelio.cloudoa.widget.SelectAndroidTreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class SelectContactReceiveDocumentFragment extends BaseFragment implements BaseFragment.ICustomFragmentBackListener {

    /**
     * Request codes passed to JsonLoader and to setCustomFragmentBackListener; doThingsByJsonOk
     * and OnFragmentBackDataEvent switch on these values to tell replies apart.
     */
    private static final int DEPARTMENT = 1001;
    private static final int MANAGE_USER = 1002;
    private static final int SEARCH_USER = 1003;

    private ViewGroup mContainerView;
    private SelectAndroidTreeView mTreeView;

    private PrintButton mSelectionModeButton;
    private Button mSelectAllBtn;
    private Button mDeselectAll;

    private Button mCheckButton;

    private LinearLayout mSelectionLayout;
    /**
     * When true, taps on users toggle selection instead of opening details. It starts from the
     * "selectEnabled" argument and the toggle button flips it.
     */
    private boolean selectionModeEnabled = false;

    /**
     * Every department and user entry from all groups of the DEPARTMENT reply, in one flat list;
     * initDeptData scans it to find the children of each node.
     */
    private ArrayList<DeptAndUserBean> mDeptAndPersonData;
    /**
     * Manager users from the MANAGE_USER reply; a tapped user whose id appears here is opened with
     * "hasPermission" set to "true".
     */
    private ArrayList<ManageUserBean> mUserManageList;

    private TextView mTvClear, mTvConfirm;

    private TreeNode mRootNode;

    /**
     * Kept as the raw "true"/"false" string so the search handler can check it again when opening
     * the search page.
     */
    private String mSelectEnabled;
    /**
     * Selection limit mode: -1 only clears, 0 toggles without limit, 1 keeps a single choice, and
     * larger values cap the count. It is also passed to every row holder.
     */
    private int mSelectNum;

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fg_select_contact, null);
    }

    @Override
    public void findViews() {
        mContainerView = (ViewGroup) contentView.findViewById(R.id.container);
        mSelectionModeButton = (PrintButton) contentView.findViewById(R.id.btn_toggleSelection);
        mSelectAllBtn = (Button) contentView.findViewById(R.id.btn_selectAll);
        mDeselectAll = (Button) contentView.findViewById(R.id.btn_deselectAll);
        mCheckButton = (Button) contentView.findViewById(R.id.btn_checkSelection);
        mTvClear = (TextView) contentView.findViewById(R.id.tv_clear);
        mTvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        mSelectionLayout = (LinearLayout) contentView.findViewById(R.id.ll_selection);
    }

    @Override
    public void initHeader() {
        header.setTitleSize(16, true);

        header.loadImgRight01("", R.drawable.search);
    }

    @Override
    public void initContent() {

        Bundle bundle = getArguments();

        // Missing arguments fall back to "false" and 0, which means browsing mode, with unlimited
        // selection if the mode is switched on later.
        mSelectEnabled = bundle.getString("selectEnabled", "false");
        mSelectNum = bundle.getInt("selectNum", 0);

        if (mSelectEnabled.equals("true")) {
            selectionModeEnabled = true;
            mSelectionLayout.setVisibility(View.VISIBLE);
            header.mRightImage.setVisibility(View.VISIBLE);
        } else {
            selectionModeEnabled = false;
            mSelectionLayout.setVisibility(View.GONE);
            header.mRightImage.setVisibility(View.VISIBLE);
        }

        // The root is created before any request; the DEPARTMENT handler hangs the whole hierarchy
        // under it.
        mRootNode = TreeNode.root();
        // Only manager users are requested here; the department request is sent from the
        // MANAGE_USER branch of doThingsByJsonOk.
        getManageUsers();
    }

    /**
     * Posts an empty parameter map; the reply comes back tagged MANAGE_USER and is parsed as a
     * list of ManageUserBean.
     */
    private void getManageUsers() {
        JsonLoader jsonLoader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = Comments.MANAGE_PERSON_URL;
        rv.requestDataMap = new HashMap<String, Object>();
        jsonLoader.load(rv, null,
                new TypeReference<VitoJsonTemplateBean<ArrayList<ManageUserBean>>>() {
                }, JsonLoader.MethodType.MethodType_Post, MANAGE_USER);
    }

    /**
     * The reply comes back tagged DEPARTMENT and is parsed as a list of groups, each group being a
     * list of entries.
     */
    private void getDepartment() {
        JsonLoader jsonLoader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = Comments.MY_DOCUMENT_CSPEOPLE_NEW;
        rv.requestDataMap = new HashMap<String, Object>();
        jsonLoader.load(rv, null,
                new TypeReference<VitoJsonTemplateBean<List<List<DeptAndUserBean>>>>() {
                }, JsonLoader.MethodType.MethodType_Post, DEPARTMENT);
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);

        switch (reqcode) {

            case DEPARTMENT:
                // This cast matches the TypeReference that getDepartment passes for this request
                // code.
                VitoJsonTemplateBean<List<List<DeptAndUserBean>>> templateBean = (VitoJsonTemplateBean<List<List<DeptAndUserBean>>>) re_data;
                List<List<DeptAndUserBean>> data = templateBean.getData();

                ArrayList<DeptAndUserBean> firstDeptList = new ArrayList<DeptAndUserBean>();
                mDeptAndPersonData = new ArrayList<DeptAndUserBean>();

                for (List<DeptAndUserBean> datum : data) {
                    mDeptAndPersonData.addAll(datum);

                    for (DeptAndUserBean receiveDocumentBean : datum) {
                        // Top-level entries are those whose pid is null, empty or "0". The title
                        // is set for each one, so with several roots the last root's name is
                        // shown.
                        if (TextUtils.isEmpty(receiveDocumentBean.getPid()) || receiveDocumentBean.getPid().equals("0")) {
                            firstDeptList.add(receiveDocumentBean);
                            header.setTitle(receiveDocumentBean.getName());
                        }
                    }
                }


                // The hierarchy is built before the view is created, so the view starts with the
                // full tree.
                initDeptData(firstDeptList, mRootNode);

                // mTreeView is assigned only here, once the department data has arrived.
                mTreeView = new SelectAndroidTreeView(getActivity(), mRootNode);
                mTreeView.setDefaultAnimation(true);
                mTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
                mTreeView.setDefaultNodeClickListener(mNodeClickListener);
                mTreeView.setSelectionModeEnabled(selectionModeEnabled);
                mContainerView.addView(mTreeView.getView());
                mTreeView.expandLevel(1);  //默认将树形节点展开至第一层


                break;

            case MANAGE_USER:
                VitoJsonTemplateBean<ArrayList<ManageUserBean>> manageTemplateBean = (VitoJsonTemplateBean<ArrayList<ManageUserBean>>) re_data;
                mUserManageList = manageTemplateBean.getData();
                // Chains the second request, so the department tree is loaded only after the
                // manager list succeeds.
                getDepartment();
                break;

            default:
                break;
        }
    }

    /**
     * Adds one node per entry under node, then recurses with the entries whose pid equals that
     * entry's id. For example, with A (id "5", pid "0") and B, C (pid "5"), A goes under the root
     * and B and C go under A. Each level rescans the whole flat list.
     */
    private void initDeptData(ArrayList<DeptAndUserBean> deptList, TreeNode node) {

        for (DeptAndUserBean itemBean : deptList) {
            TreeNode treeNode = null;

            // "DEPT" entries get a SelectableHeaderHolder and every other type gets a
            // SelectableItemHolder; both receive the selection limit.
            if (itemBean.getType().equals("DEPT")) {
                treeNode = new TreeNode(new DeptTreeItem(R.string.ic_folder, itemBean.getName(), itemBean.getId(), itemBean.getPid(), itemBean.getType(), itemBean.getUser_img(), itemBean.getIs_manager())).setViewHolder(new SelectableHeaderHolder(getActivity(), mSelectNum));
            } else {
                treeNode = new TreeNode(new DeptTreeItem(R.string.ic_folder, itemBean.getName(), itemBean.getId(), itemBean.getPid(), itemBean.getType(), itemBean.getUser_img(), itemBean.getIs_manager())).setViewHolder(new SelectableItemHolder(getActivity(), mSelectNum));
            }

            node.addChildren(treeNode);

            String deptId = itemBean.getId();

            ArrayList<DeptAndUserBean> childrenList = new ArrayList<DeptAndUserBean>();
            for (DeptAndUserBean childItem : mDeptAndPersonData) {
                // Entries with a null pid are skipped here, so null-pid roots are not added again
                // as children.
                if (childItem.getPid() != null && childItem.getPid().equals(deptId)) {
                    childrenList.add(childItem);
                }
            }

            if (childrenList.size() != 0) {
                initDeptData(childrenList, treeNode);
            }
        }
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
    }

    @Override
    public void setListener() {

        mSelectionModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionModeEnabled = !selectionModeEnabled;
                mTreeView.setSelectionModeEnabled(selectionModeEnabled);
            }
        });

        mSelectAllBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectionModeEnabled) {
                    Toast.makeText(getActivity(), "Enable selection mode first", Toast.LENGTH_SHORT).show();
                }
                mTreeView.selectAll(false);
            }
        });

        mDeselectAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectionModeEnabled) {
                    Toast.makeText(getActivity(), "Enable selection mode first", Toast.LENGTH_SHORT).show();
                }
                mTreeView.deselectAll();
            }
        });

        mCheckButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectionModeEnabled) {
                    Toast.makeText(getActivity(), "Enable selection mode first", Toast.LENGTH_SHORT).show();
                } else {
                    // Reports the number of selected nodes as returned by the tree view.
                    Toast.makeText(getActivity(), mTreeView.getSelected()
                            .size() + " selected", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mTvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectionModeEnabled) {
                    Toast.makeText(getActivity(), "Enable selection mode first", Toast.LENGTH_SHORT).show();
                }
                mTreeView.deselectAll();
            }
        });

        // Confirm collects the selection, returns it and leaves the fragment.
        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectPerson();
            }
        });


        header.mRightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment fg = (BaseFragment) FragmentFactory.getInstance().createFragment(SearchContactFragment.class);
                // Only in selection mode does the search page report back to this fragment under
                // SEARCH_USER; otherwise it just opens for browsing.
                if (mSelectEnabled.equals("true")) {
                    fg.setCustomFragmentBackListener(SEARCH_USER, SelectContactReceiveDocumentFragment.this);
                }
                replaceChildContainer(fg, true);
            }
        });

    }

    /**
     * Reacts only to nodes whose type is "USER"; taps on department nodes do nothing in this
     * listener.
     */
    private TreeNode.TreeNodeClickListener mNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            final DeptTreeItem treeItem = (DeptTreeItem) value;
            if (treeItem.type.equals("USER")) {
                onUserClick(treeItem, node);
            }
        }
    };


    /**
     * In browsing mode, opens ContactDetailFragment with the id and name, and adds "hasPermission"
     * only when the id matches a manager user. In selection mode, the behaviour depends on
     * mSelectNum.
     */
    private void onUserClick(final DeptTreeItem treeItem, TreeNode node) {
        if (!selectionModeEnabled) {
            Fragment fg = FragmentFactory.getInstance().createFragment(ContactDetailFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", treeItem.id);
            bundle.putString("name", treeItem.name);
            for (ManageUserBean manageBean : mUserManageList) {
                if (manageBean.getUserId().equals(treeItem.id)) {
                    bundle.putString("hasPermission", "true");
                }
            }
            fg.setArguments(bundle);
            replaceChildContainer(fg, true);

        } else {
            // With -1, a tap clears every selection and selects nothing.
            if (mSelectNum == -1) {
                mTreeView.deselectAll();
            } else if (mSelectNum == 0) {
                // With 0, the tapped user is toggled and there is no limit.
                SelectableItemHolder holder = (SelectableItemHolder) node.getViewHolder();
                holder.setSelect(!node.isSelected());
            } else if (mSelectNum == 1) {
                // With 1, everything is cleared before the toggle, so at most one node stays
                // selected.
                mTreeView.deselectAll();
                SelectableItemHolder holder = (SelectableItemHolder) node.getViewHolder();
                holder.setSelect(!node.isSelected());
            } else if (mSelectNum > 1) {
                SelectableItemHolder holder = (SelectableItemHolder) node.getViewHolder();
                if (!node.isSelected()) {
                    int size = mTreeView.getSelected().size();
                    if (size >= mSelectNum) {
                        ToastShow.toastShort("已达到选择人数上限");
                        return;
                    }
                }
                holder.setSelect(!node.isSelected());
            }
        }
    }

    /**
     * Builds the result only when a listener is registered. It keeps only "USER" entries, since
     * the same user can be selected under several departments.
     */
    private void getSelectPerson() {
        if (mCustomDialogEventListener != null) {

            List<MemberDataBean> redata = new ArrayList<MemberDataBean>();
            List<DeptTreeItem> allNodes = mTreeView.getSelectedValues(DeptTreeItem.class);

            for (int i = 0; i < allNodes.size(); i++) {
                if (allNodes.get(i).type.equals("USER")) {
                    MemberDataBean eb = new MemberDataBean();
                    eb.setUserId(allNodes.get(i).id);
                    eb.setUserName(allNodes.get(i).name);
                    eb.setUserImg(allNodes.get(i).pic);
                    // add the user only if it is not collected yet
                    if (redata.size() == 0) {
                        redata.add(eb);
                    } else {
                        // Stops at the first matching id, and adds the entry only when the last
                        // index is reached without a match. For example, with redata [u1, u2], u3
                        // is added at j=1, while u1 breaks at j=0.
                        for (int j = 0; j < redata.size(); j++) {
                            if (eb.getUserId().equals(redata.get(j).getUserId())) {
                                break;
                            } else {
                                if (j == redata.size() - 1) {
                                    redata.add(eb);
                                }
                            }
                        }
                    }
                }
            }

            // The list is sent with this fragment's mRequestCode and RESULT_OK.
            mCustomDialogEventListener.OnFragmentBackDataEvent(mRequestCode, Activity.RESULT_OK, redata);

        }
        // Leaves through the activity's back handling whether or not a listener received data.
        getActivity().onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment does not claim the back press.
        return false;
    }


    /**
     * Depth-first, pre-order list of every descendant, not including the node passed in. For
     * example, root→A→B plus root→C gives [A, B, C].
     */
    private List<TreeNode> getAllNodes(TreeNode mRootNode) {
        List<TreeNode> result = new ArrayList<>();
        for (TreeNode n : mRootNode.getChildren()){
            result.add(n);
            result.addAll(getAllNodes(n));
        }
        return result;
    }

    @Override
    public void OnFragmentBackDataEvent(int requestCode, int resultCode, Object backData) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case SEARCH_USER:
                    // The search page returns the chosen user's id as a String.
                    String selectId = (String)backData;
                    // Expands every level before the matching is done.
                    mTreeView.expandAll();
                    List<TreeNode> allNodes = getAllNodes(mRootNode);
                    for (int i = 0; i < allNodes.size(); i++) {
                        DeptTreeItem treeItem = (DeptTreeItem) allNodes.get(i).getValue();
                        // The first node whose id matches is handled as if it were tapped, so the
                        // selection limits in onUserClick still apply.
                        if (selectId.equals(treeItem.id)){
                            TreeNode node = allNodes.get(i);
                            onUserClick(treeItem, node);
                            break;
                        }
                    }


                    break;

                default:
                    break;
            }
        }
    }

}
