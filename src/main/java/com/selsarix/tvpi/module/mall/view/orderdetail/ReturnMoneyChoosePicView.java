/*
 * Collects the reason, a free-text description of up to 200 characters and up to nine evidence
 * pictures for a return or refund request. The picture grid's list holds image paths plus the
 * BTN_STR sentinel, which acts as the add cell while fewer than nine pictures are held. choosePic
 * opens the Matisse picker, and showImages appends picked paths. getRetrunReason, getAbout and
 * getImages read the entered values back. setOrderType uses views bound in initView, so it has to
 * run after initialization.
 */
package com.selsarix.tvpi.module.mall.view.orderdetail;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.module.local.utils.ViewUtils;
import com.selsarix.tvpi.module.mall.adapter.ReturnPicAdapter;
import com.selsarix.tvpi.module.mall.dialog.OrderCancleReasonDialog;
import com.selsarix.tvpi.module.videocall.util.TextWatchAdapter;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpi.util.OrderUtils;
import com.selsarix.tvpi.util.permission.PermissionListener;
import com.selsarix.tvpi.util.permission.PermissionsUtil;
import com.selsarix.tvpi.view.decoration.PictureItemDecoration;
import com.selsarix.tvpilib.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

public class ReturnMoneyChoosePicView extends OrderDetailBaseView implements IOrder {


    /**
     * This sentinel list entry stands for the add-picture cell rather than an image. getImages
     * strips it before returning paths.
     */
    public static final String BTN_STR = "button_item";
    protected TextView reason;
    private View bt_reason;
    private TextView about_count;
    private EditText about;
    private TextView tv_remind;
    private TextWatchAdapter aboutTextWatch;
    private RecyclerView mPicListView;
    private ReturnPicAdapter mAdapter;
    private String retrunReason;


    public ReturnMoneyChoosePicView(Context context) {
        super(context);
    }

    public ReturnMoneyChoosePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReturnMoneyChoosePicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * order_type picks the hint by position: 1 gives the first hint, 2 the second. pic_mode 2
     * hides the picture grid and its reminder. The reason button opens the dialog from
     * OrderUtils.salesReturn, and the chosen text is stored and displayed via setRetrunReason.
     */
    public void setOrderType(int order_type, int pic_mode) {
        about.setHint(aboutHints[order_type-1]);
        if(pic_mode == 2){
            mPicListView.setVisibility(GONE);
            tv_remind.setVisibility(GONE);
        }
        bt_reason.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderUtils.salesReturn(getContext(),order_type, new OrderCancleReasonDialog.OnReasonListener() {
                    @Override
                    public void onReason(String order_cancel_reason) {
                          setRetrunReason(order_cancel_reason);
                    }
                });
            }
        });
    }

    /**
     * The external watcher receives each text change after the 200-character limit and the counter
     * have been handled here.
     */
    public void setAboutTextWatch(TextWatchAdapter watcher){
        this.aboutTextWatch = watcher;
    }

    public String getRetrunReason() {
        return retrunReason;
    }
    public String getAbout(){
        return about.getText().toString().trim();
    }

    public void setRetrunReason(String retrunReason) {
        this.retrunReason = retrunReason;
        reason.setText(retrunReason);
    }



    private String[] aboutHints = {"请描述申请退退货的具体原因，不超过200字","请描述申请退款的具体原因，不超过200字"};

    @Override
    protected int getLayoutId() {
        return R.layout.layout_return_money_choose_pic;
    }

    @Override
    protected void initView() {
        super.initView();
        reason = findViewById(R.id.reason);
        bt_reason = findViewById(R.id.bt_reason);
        about_count = findViewById(R.id.about_count);
        tv_remind = findViewById(R.id.tv_remind);
        about = findViewById(R.id.about);
        ViewUtils.setClickBg(bt_reason);
        about.addTextChangedListener(new TextWatchAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int curCount = s.length();
                // Text over 200 characters is cut to its first 200 and the cursor is moved to the
                // end. setText fires this listener again with exactly 200 characters, so the
                // counter reads 200/200. For example, pasting 230 characters keeps the first 200.
                if(s.length()>200){
                    CharSequence limited = s.subSequence(0, 200);
                    curCount = limited.length();
                    about.setText(limited);
                    Editable text = about.getText();
                    Selection.setSelection(text,text.length());
                }
                about_count.setText(curCount+"/200");
                if(aboutTextWatch != null){
                    aboutTextWatch.onTextChanged(s, start, before, count);
                }
            }
        });
        initRecycleView();
    }

    private void initRecycleView() {
        mPicListView = findViewById(R.id.pic_rv);
        // The grid has four columns, and spacing comes from PictureItemDecoration with 10dp and
        // 5dp values.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mAdapter = new ReturnPicAdapter();
        mPicListView.setLayoutManager(staggeredGridLayoutManager);
        mPicListView.addItemDecoration(new PictureItemDecoration(4, DimensUtils.dp2Px(getContext(),10),DimensUtils.dp2Px(getContext(),5)));
        mPicListView.setAdapter(mAdapter);
        // The list starts with only the sentinel, so the grid first shows just the add cell.
        List<String> data = new ArrayList<>();
        data.add(BTN_STR);
        mAdapter.setList(data);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try{
                    String item_data = mAdapter.getData().get(position);

                    // Tapping the sentinel opens the picker unless the list already has
                    // realMaxCount entries. Tapping an image removes it and restores the sentinel
                    // if it had been dropped at nine pictures. Any exception, such as one from a
                    // stale position, is caught and only logged.
                    if (item_data.equals(BTN_STR)) {
                        if(mAdapter.getItemCount() >= realMaxCount()){
                            ToastUtils.getInstance().showGlobalShort("已达到最大上传图片数量");
                            return;
                        }
                        choosePic();
                    } else {
                        mAdapter.removeAt(position);
                        if (!mAdapter.getData().contains(BTN_STR)) {
                            mAdapter.addData(BTN_STR);
                        }
                        refreshCurImageCount();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData(OrderDetailResult.DataBeanX mdata) {
        super.initData(mdata);
        // The stored reason is written back into its label each time order data is applied.
        reason.setText(retrunReason);
        setVisibility(VISIBLE);
    }

    public void showImages(List<String> data) {
        if (mAdapter.getItemCount() >= realMaxCount()) return;
        // The sentinel is removed, the new paths are appended, and the sentinel is re-added only
        // while the list holds fewer than MAX_SELECT entries. So 8 pictures plus the sentinel make
        // 9 entries, while 9 pictures leave no add cell.
        mAdapter.getData().remove(BTN_STR);
        mAdapter.getData().addAll(data);
        if (mAdapter.getData().size() < MAX_SELECT) {
            mAdapter.getData().add(BTN_STR);
        }
        mAdapter.notifyDataSetChanged();
        refreshCurImageCount();
    }

    private void refreshCurImageCount(){
        // The count label lives in the sentinel's item view, which exists only after the grid lays
        // out the new data, hence the 50 ms delay. If the view is still missing, the exception is
        // caught and the label is left as it was.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    if(mAdapter.getData().contains(BTN_STR)){
                        int btnPosition = mAdapter.getItemPosition(BTN_STR);
                        RecyclerView.LayoutManager layoutManager = mPicListView.getLayoutManager();
                        View itemView = layoutManager.findViewByPosition(btnPosition);
                        TextView pic_count = itemView.findViewById(R.id.pic_count_tv);
                        if(mAdapter.getData().size() == 1){
                            pic_count.setText("上传凭证");
                        }else{
                            // The count excludes the sentinel, so 4 entries show 3/9.
                            pic_count.setText(mAdapter.getData().size()-1+"/9");
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 50);
    }

    public List<String>  getImages(){
        List<String> data = new ArrayList<>(mAdapter.getData());
        data.remove(BTN_STR);
        return data;
    }

    private static final int MAX_SELECT = 9;
    /**
     * Returns how many pictures the picker may still return: realMaxCount minus the current
     * entries, capped at MAX_SELECT. With only the sentinel this is 10 - 1 = 9. With three
     * pictures plus the sentinel it is 10 - 4 = 6, bringing the total to nine.
     */
    private int maxSelect() {
        int count = realMaxCount()- mAdapter.getData().size();
        count = Math.min(count, MAX_SELECT);
        return count;
    }

    private void choosePic() {
        // Camera and storage permissions are requested together. The context must be an Activity
        // because Matisse is started from it, and the picked result returns to that Activity under
        // request code 1.
        PermissionsUtil.getInstance().requestPermission(getContext(), new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
                Matisse.from(((Activity) getContext()))
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(maxSelect())
                        .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .capture(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.obbetia.smartsystem.vhome.provider"))
                        .imageEngine(new GlideEngine())
                        .showPreview(false)
                        .forResult(1);
            }

            @Override
            public void permissionDenied(String[] permission) {
                ToastUtils.getInstance().showGlobalShort("需要读写内存权限才能获取相册");
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Counts list entries including the sentinel, so ten entries mean nine pictures plus the add
     * cell.
     */
    private int realMaxCount(){
        return 10;
    }
}
