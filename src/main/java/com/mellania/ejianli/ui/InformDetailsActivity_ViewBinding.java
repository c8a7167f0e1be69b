/*
 * Connects the fields of an InformDetailsActivity to the views in its layout, and later
 * disconnects them. The constructor looks up each view id under the given source view, checks it
 * against the expected class and stores it in the matching field of the target. unbind then sets
 * those same fields to null and drops its own target reference. The constructor must run before
 * the activity reads any of these fields, and unbind works once per binding, since a second call
 * finds the target already cleared and throws.
 */
package com.mellania.ejianli.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;
import com.mellania.ejianli.view.FloatingDraftButton;

/**
 * Because T only has to extend InformDetailsActivity, the same lookups also fill an instance of a
 * subclass; the only state kept is the target reference, which is non-null from construction until
 * unbind.
 */
public class InformDetailsActivity_ViewBinding<T extends InformDetailsActivity> implements Unbinder {
  /**
   * Protected, so a subclass binding can reach it; unbind treats its null value as the sign that
   * the bindings were already cleared.
   */
  protected T target;

  /**
   * Runs on the UI thread, as the annotation states, after the layout has been inflated under
   * source. Each lookup throws IllegalStateException if its id is absent under source or the view
   * found is not of the requested class, so one missing or mistyped id stops binding at that line,
   * with the fields before it already set and those after it left untouched.
   */
  @UiThread
  public InformDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string is used only in the exception message when a lookup fails, so that message
    // names the field that could not be bound.
    target.tvStateZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.tv_state_zongjian_inform_details, "field 'tvStateZongjianInformDetails'", TextView.class);
    // The return type follows the class argument, so assigning a lookup to a field of an
    // incompatible type fails at compile time rather than at run time.
    target.etInformTitle = Utils.findRequiredViewAsType(source, R.id.et_inform_title, "field 'etInformTitle'", EditText.class);
    target.llInformZhuanyeZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_inform_zhuanye_zongjian_inform_details, "field 'llInformZhuanyeZongjianInformDetails'", LinearLayout.class);
    target.tvInformContentTag = Utils.findRequiredViewAsType(source, R.id.tv_inform_content_tag, "field 'tvInformContentTag'", TextView.class);
    target.etInformContent = Utils.findRequiredViewAsType(source, R.id.et_inform_content, "field 'etInformContent'", EditText.class);
    target.llImportantLevelZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_important_level_zongjian_inform_details, "field 'llImportantLevelZongjianInformDetails'", LinearLayout.class);
    target.tvSenderZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.tv_sender_zongjian_inform_details, "field 'tvSenderZongjianInformDetails'", TextView.class);
    target.tvCoperZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.tv_coper_zongjian_inform_details, "field 'tvCoperZongjianInformDetails'", TextView.class);
    // The pdf row, its horizontal scroller and its parent container are three separate required
    // ids; if the layout is restructured, all three ids must still exist under source.
    target.llPdfZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_pdf_zongjian_inform_details, "field 'llPdfZongjianInformDetails'", LinearLayout.class);
    target.hsvPdfZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.hsv_pdf_zongjian_inform_details, "field 'hsvPdfZongjianInformDetails'", HorizontalScrollView.class);
    target.llParentPdfZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_parent_pdf_zongjian_inform_details, "field 'llParentPdfZongjianInformDetails'", LinearLayout.class);
    target.llFujianZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_fujian_zongjian_inform_details, "field 'llFujianZongjianInformDetails'", LinearLayout.class);
    target.llFujianParentZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_fujian_parent_zongjian_inform_details, "field 'llFujianParentZongjianInformDetails'", LinearLayout.class);
    target.llInformImgListZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_inform_img_list_zongjian_inform_details, "field 'llInformImgListZongjianInformDetails'", LinearLayout.class);
    target.hsvImgListZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.hsv_img_list_zongjian_inform_details, "field 'hsvImgListZongjianInformDetails'", HorizontalScrollView.class);
    // If the layout declares one of these ids on a different widget type, for example a
    // FrameLayout where LinearLayout is requested, the lookup throws instead of returning a
    // mismatched view.
    target.ivAddImgZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.iv_add_img_zongjian_inform_details, "field 'ivAddImgZongjianInformDetails'", ImageView.class);
    target.llImgParentZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_img_parent_zongjian_inform_details, "field 'llImgParentZongjianInformDetails'", LinearLayout.class);
    // The tvUnit, tvUnitName, tvManagement, ivSignIcon, ivSign group repeats below with suffixes
    // 1, 2 and 4, and with suffix 5 for tvManagement, ivSignIcon and ivSign only; each suffix has
    // its own ids, so editing one group leaves the others as they are.
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.tvUnitName = Utils.findRequiredViewAsType(source, R.id.tv_unit_name, "field 'tvUnitName'", TextView.class);
    target.tvManagement = Utils.findRequiredViewAsType(source, R.id.tv_management, "field 'tvManagement'", TextView.class);
    target.ivSignIcon = Utils.findRequiredViewAsType(source, R.id.iv_sign_icon, "field 'ivSignIcon'", ImageView.class);
    target.ivSign = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'ivSign'", ImageView.class);
    target.tvUnit1 = Utils.findRequiredViewAsType(source, R.id.tv_unit1, "field 'tvUnit1'", TextView.class);
    target.tvUnitName1 = Utils.findRequiredViewAsType(source, R.id.tv_unit_name1, "field 'tvUnitName1'", TextView.class);
    target.tvManagement1 = Utils.findRequiredViewAsType(source, R.id.tv_management1, "field 'tvManagement1'", TextView.class);
    target.ivSignIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_sign_icon1, "field 'ivSignIcon1'", ImageView.class);
    target.ivSign1 = Utils.findRequiredViewAsType(source, R.id.iv_sign1, "field 'ivSign1'", ImageView.class);
    target.tvReplyTime = Utils.findRequiredViewAsType(source, R.id.tv_reply_time, "field 'tvReplyTime'", TextView.class);
    // This field keeps the underscore form of its id, unlike the camel-case fields around it; the
    // activity's field must carry exactly this name for the assignment to compile.
    target.ll_reply_work = Utils.findRequiredViewAsType(source, R.id.ll_reply_work, "field 'll_reply_work'", LinearLayout.class);
    target.etReplyContent = Utils.findRequiredViewAsType(source, R.id.et_reply_content, "field 'etReplyContent'", EditText.class);
    target.llReplyParent = Utils.findRequiredViewAsType(source, R.id.ll_reply_parent, "field 'llReplyParent'", LinearLayout.class);
    target.tvUnit2 = Utils.findRequiredViewAsType(source, R.id.tv_unit2, "field 'tvUnit2'", TextView.class);
    target.tvUnitName2 = Utils.findRequiredViewAsType(source, R.id.tv_unit_name2, "field 'tvUnitName2'", TextView.class);
    // The order of the lookups has no effect beyond deciding which missing id is reported first,
    // so rlZhenggai can sit between the suffix-2 text views without any layout meaning.
    target.rlZhenggai = Utils.findRequiredViewAsType(source, R.id.rl_zhenggai, "field 'rlZhenggai'", RelativeLayout.class);
    target.tvManagement2 = Utils.findRequiredViewAsType(source, R.id.tv_management2, "field 'tvManagement2'", TextView.class);
    target.ivSignIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_sign_icon2, "field 'ivSignIcon2'", ImageView.class);
    target.ivSign2 = Utils.findRequiredViewAsType(source, R.id.iv_sign2, "field 'ivSign2'", ImageView.class);
    target.rlZhenggaiQianzi = Utils.findRequiredViewAsType(source, R.id.rl_zhenggai_qianzi, "field 'rlZhenggaiQianzi'", RelativeLayout.class);
    // etOutputContent is an EditText lookup like etInformTitle and etReplyContent; this binding
    // only assigns it and sets no text or input state.
    target.etOutputContent = Utils.findRequiredViewAsType(source, R.id.et_output_content, "field 'etOutputContent'", EditText.class);
    target.llFuchaParent = Utils.findRequiredViewAsType(source, R.id.ll_fucha_parent, "field 'llFuchaParent'", LinearLayout.class);
    target.tvUnit4 = Utils.findRequiredViewAsType(source, R.id.tv_unit4, "field 'tvUnit4'", TextView.class);
    target.tvUnitName4 = Utils.findRequiredViewAsType(source, R.id.tv_unit_name4, "field 'tvUnitName4'", TextView.class);
    target.rlOutput = Utils.findRequiredViewAsType(source, R.id.rl_output, "field 'rlOutput'", RelativeLayout.class);
    target.tvManagement4 = Utils.findRequiredViewAsType(source, R.id.tv_management4, "field 'tvManagement4'", TextView.class);
    target.ivSignIcon4 = Utils.findRequiredViewAsType(source, R.id.iv_sign_icon4, "field 'ivSignIcon4'", ImageView.class);
    target.ivSign4 = Utils.findRequiredViewAsType(source, R.id.iv_sign4, "field 'ivSign4'", ImageView.class);
    target.rlOutputQianzi = Utils.findRequiredViewAsType(source, R.id.rl_output_qianzi, "field 'rlOutputQianzi'", RelativeLayout.class);
    // The reject and pass text views and their container are plain field lookups; this binding
    // attaches no click listener to any view.
    target.tvRejectZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.tv_reject_zongjian_inform_details, "field 'tvRejectZongjianInformDetails'", TextView.class);
    target.tvPassZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.tv_pass_zongjian_inform_details, "field 'tvPassZongjianInformDetails'", TextView.class);
    target.llOpetateZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_opetate_zongjian_inform_details, "field 'llOpetateZongjianInformDetails'", LinearLayout.class);
    target.rlManager = Utils.findRequiredViewAsType(source, R.id.rl_manager, "field 'rlManager'", RelativeLayout.class);
    target.rlManagerQianzi = Utils.findRequiredViewAsType(source, R.id.rl_manager_qianzi, "field 'rlManagerQianzi'", RelativeLayout.class);
    target.rlZongjianDes = Utils.findRequiredViewAsType(source, R.id.rl_zongjian_des, "field 'rlZongjianDes'", RelativeLayout.class);
    target.rlZongjian = Utils.findRequiredViewAsType(source, R.id.rl_zongjian, "field 'rlZongjian'", RelativeLayout.class);
    target.tvOutputTime = Utils.findRequiredViewAsType(source, R.id.tv_output_time, "field 'tvOutputTime'", TextView.class);
    // The edt prefix here and on edtWorkProject and edtNoticeNum1 below marks EditText lookups
    // just as the et prefix does elsewhere; both kinds are requested as EditText.
    target.edtNoticeNum = Utils.findRequiredViewAsType(source, R.id.edt_notice_num, "field 'edtNoticeNum'", EditText.class);
    target.edtWorkContent = Utils.findRequiredViewAsType(source, R.id.edt_work_content, "field 'edtWorkContent'", EditText.class);
    target.llReplyWorkDes = Utils.findRequiredViewAsType(source, R.id.ll_reply_work_des, "field 'llReplyWorkDes'", LinearLayout.class);
    target.llOutputParentZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_output_parent_zongjian_inform_details, "field 'llOutputParentZongjianInformDetails'", LinearLayout.class);
    // Ids tv_1 and tv_2 map to fields tv1 and tv2, and edt_notice_num_1 below maps to
    // edtNoticeNum1, so the field name drops underscores present in the id; searching the layout
    // by field name will not find these.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    // The id textView4 is used unchanged as the field name.
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    target.llFujianItemZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_fujian_item_zongjian_inform_details, "field 'llFujianItemZongjianInformDetails'", LinearLayout.class);
    target.llReply = Utils.findRequiredViewAsType(source, R.id.ll_reply, "field 'llReply'", LinearLayout.class);
    target.llOutputItemZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_output_item_zongjian_inform_details, "field 'llOutputItemZongjianInformDetails'", LinearLayout.class);
    target.llOutput = Utils.findRequiredViewAsType(source, R.id.ll_output, "field 'llOutput'", LinearLayout.class);
    // ivNoticeReply and the suffix-5 signature views are bound by id only; their visibility and
    // images are left to the activity.
    target.ivNoticeReply = Utils.findRequiredViewAsType(source, R.id.iv_notice_reply, "field 'ivNoticeReply'", ImageView.class);
    target.tvManagement5 = Utils.findRequiredViewAsType(source, R.id.tv_management5, "field 'tvManagement5'", TextView.class);
    target.ivSignIcon5 = Utils.findRequiredViewAsType(source, R.id.iv_sign_icon5, "field 'ivSignIcon5'", ImageView.class);
    target.ivSign5 = Utils.findRequiredViewAsType(source, R.id.iv_sign5, "field 'ivSign5'", ImageView.class);
    target.rlFuchaQianzi = Utils.findRequiredViewAsType(source, R.id.rl_fucha_qianzi, "field 'rlFuchaQianzi'", RelativeLayout.class);
    target.edtWorkProject = Utils.findRequiredViewAsType(source, R.id.edt_work_project, "field 'edtWorkProject'", EditText.class);
    target.edtNoticeNum1 = Utils.findRequiredViewAsType(source, R.id.edt_notice_num_1, "field 'edtNoticeNum1'", EditText.class);
    target.llReplyWork1 = Utils.findRequiredViewAsType(source, R.id.ll_reply_work_1, "field 'llReplyWork1'", LinearLayout.class);
    // The view under id floatingActionButton is requested as FloatingDraftButton, so the layout
    // must declare that class there. The next three ids are requested as the support-library
    // FloatingActionButton, and the one under floatingActionButton_liveness is stored in the field
    // liveness.
    target.floatingDraftButton = Utils.findRequiredViewAsType(source, R.id.floatingActionButton, "field 'floatingDraftButton'", FloatingDraftButton.class);
    target.liveness = Utils.findRequiredViewAsType(source, R.id.floatingActionButton_liveness, "field 'liveness'", FloatingActionButton.class);
    target.floatingActionButton2 = Utils.findRequiredViewAsType(source, R.id.floatingActionButton_2, "field 'floatingActionButton2'", FloatingActionButton.class);
    target.floatingActionButton3 = Utils.findRequiredViewAsType(source, R.id.floatingActionButton_3, "field 'floatingActionButton3'", FloatingActionButton.class);
  }

  /**
   * Marked CallSuper, so a subclass binding that overrides unbind has to call this version, which
   * clears the fields bound here.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check and all clearing steps work on one reference, even
    // though the field itself is set to null at the end.
    T target = this.target;
    // A second call to unbind lands here; throwing makes a double unbind visible instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field assigned in the constructor has a counterpart here; a field bound but not cleared
    // would keep its view reachable from the activity after unbind.
    target.tvStateZongjianInformDetails = null;
    target.etInformTitle = null;
    target.llInformZhuanyeZongjianInformDetails = null;
    target.tvInformContentTag = null;
    target.etInformContent = null;
    target.llImportantLevelZongjianInformDetails = null;
    target.tvSenderZongjianInformDetails = null;
    target.tvCoperZongjianInformDetails = null;
    target.llPdfZongjianInformDetails = null;
    target.hsvPdfZongjianInformDetails = null;
    target.llParentPdfZongjianInformDetails = null;
    target.llFujianZongjianInformDetails = null;
    target.llFujianParentZongjianInformDetails = null;
    target.llInformImgListZongjianInformDetails = null;
    target.hsvImgListZongjianInformDetails = null;
    target.ivAddImgZongjianInformDetails = null;
    target.llImgParentZongjianInformDetails = null;
    target.tvUnit = null;
    target.tvUnitName = null;
    target.tvManagement = null;
    target.ivSignIcon = null;
    target.ivSign = null;
    target.tvUnit1 = null;
    target.tvUnitName1 = null;
    target.tvManagement1 = null;
    target.ivSignIcon1 = null;
    target.ivSign1 = null;
    target.tvReplyTime = null;
    target.ll_reply_work = null;
    target.etReplyContent = null;
    target.llReplyParent = null;
    target.tvUnit2 = null;
    target.tvUnitName2 = null;
    target.rlZhenggai = null;
    target.tvManagement2 = null;
    target.ivSignIcon2 = null;
    target.ivSign2 = null;
    target.rlZhenggaiQianzi = null;
    target.etOutputContent = null;
    target.llFuchaParent = null;
    target.tvUnit4 = null;
    target.tvUnitName4 = null;
    target.rlOutput = null;
    target.tvManagement4 = null;
    target.ivSignIcon4 = null;
    target.ivSign4 = null;
    target.rlOutputQianzi = null;
    target.tvRejectZongjianInformDetails = null;
    target.tvPassZongjianInformDetails = null;
    target.llOpetateZongjianInformDetails = null;
    target.rlManager = null;
    target.rlManagerQianzi = null;
    target.rlZongjianDes = null;
    target.rlZongjian = null;
    target.tvOutputTime = null;
    target.edtNoticeNum = null;
    target.edtWorkContent = null;
    target.llReplyWorkDes = null;
    target.llOutputParentZongjianInformDetails = null;
    target.tv1 = null;
    target.tv2 = null;
    target.textView4 = null;
    target.llFujianItemZongjianInformDetails = null;
    target.llReply = null;
    target.llOutputItemZongjianInformDetails = null;
    target.llOutput = null;
    target.ivNoticeReply = null;
    target.tvManagement5 = null;
    target.ivSignIcon5 = null;
    target.ivSign5 = null;
    target.rlFuchaQianzi = null;
    target.edtWorkProject = null;
    target.edtNoticeNum1 = null;
    target.llReplyWork1 = null;
    target.floatingDraftButton = null;
    target.liveness = null;
    target.floatingActionButton2 = null;
    target.floatingActionButton3 = null;

    // Cleared last, so any later unbind call hits the null check above and throws.
    this.target = null;
  }
}
