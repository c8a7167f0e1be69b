/*
 * Binds ZonjianInformDetailsActivity's view fields to views found under a source view. unbind()
 * later sets the same fields back to null, so the activity stops holding those views. The
 * constructor must run before the activity uses any of these fields. unbind() may run only once
 * per binding: it drops its target reference and throws if called again. Every lookup is required,
 * so a missing id or a view of another class stops construction with an exception, and the source
 * layout must contain all of these ids.
 */
package com.mellania.ejianli.ui.jlhl;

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
 * ButterKnife binding of ZonjianInformDetailsActivity: looks up its @BindView fields in the source
 * view and clears them again in unbind().
 */
public class ZonjianInformDetailsActivity_ViewBinding<T extends ZonjianInformDetailsActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null after unbind(), and that null is how a
   * second unbind() is detected. Being protected, it is visible to subclasses of this binding.
   */
  protected T target;

  /**
   * Marked for the main thread. source may be any view whose subtree holds every id below, and T
   * may be the activity or one of its subclasses.
   */
  @UiThread
  public ZonjianInformDetailsActivity_ViewBinding(T target, View source) {
    // Kept first, so unbind() can reach the same object later.
    this.target = target;

    // Each lookup searches source for the id, casts the view to the given class and stores it in
    // the field. The quoted text names the field in the exception thrown when the id is absent or
    // the class does not match. This field's name differs from its id: tv_right1 is read from
    // tv_base_right1.
    target.tv_right1 = Utils.findRequiredViewAsType(source, R.id.tv_base_right1, "field 'tv_right1'", TextView.class);
    // Title and content must be EditText in the layout; changing either to a TextView there would
    // fail this cast when the screen opens.
    target.etInformTitle = Utils.findRequiredViewAsType(source, R.id.et_inform_title, "field 'etInformTitle'", EditText.class);
    target.etInformContent = Utils.findRequiredViewAsType(source, R.id.et_inform_content, "field 'etInformContent'", EditText.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    target.tvInformContentTag = Utils.findRequiredViewAsType(source, R.id.tv_inform_content_tag, "field 'tvInformContentTag'", TextView.class);
    // floatingDraftButton is read from the id floatingActionButton and must be a
    // FloatingDraftButton, while the next three ids must be FloatingActionButton. The field names
    // do not follow the ids here, e.g. liveness reads floatingActionButton_liveness.
    target.floatingDraftButton = Utils.findRequiredViewAsType(source, R.id.floatingActionButton, "field 'floatingDraftButton'", FloatingDraftButton.class);
    target.liveness = Utils.findRequiredViewAsType(source, R.id.floatingActionButton_liveness, "field 'liveness'", FloatingActionButton.class);
    target.floatingActionButton2 = Utils.findRequiredViewAsType(source, R.id.floatingActionButton_2, "field 'floatingActionButton2'", FloatingActionButton.class);
    target.floatingActionButton3 = Utils.findRequiredViewAsType(source, R.id.floatingActionButton_3, "field 'floatingActionButton3'", FloatingActionButton.class);
    // The sender and coper texts and the two images below use ids that repeat their field names in
    // lower case with underscores.
    target.tvSenderZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.tv_sender_zongjian_inform_details, "field 'tvSenderZongjianInformDetails'", TextView.class);
    target.tvCoperZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.tv_coper_zongjian_inform_details, "field 'tvCoperZongjianInformDetails'", TextView.class);
    target.ivAddImgZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.iv_add_img_zongjian_inform_details, "field 'ivAddImgZongjianInformDetails'", ImageView.class);
    target.ivNoticeReply = Utils.findRequiredViewAsType(source, R.id.iv_notice_reply, "field 'ivNoticeReply'", ImageView.class);
    target.llFuchaParent = Utils.findRequiredViewAsType(source, R.id.ll_fucha_parent, "field 'llFuchaParent'", LinearLayout.class);
    // Sign images pair with management texts by suffix, e.g. ivSign1 with tvManagement1. The
    // suffixes used are none, 1, 2, 4 and 5, with no 3, and they match the ids exactly.
    target.ivSign = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'ivSign'", ImageView.class);
    target.tvManagement = Utils.findRequiredViewAsType(source, R.id.tv_management, "field 'tvManagement'", TextView.class);
    target.llOutput = Utils.findRequiredViewAsType(source, R.id.ll_output, "field 'llOutput'", LinearLayout.class);
    target.ivSign1 = Utils.findRequiredViewAsType(source, R.id.iv_sign1, "field 'ivSign1'", ImageView.class);
    target.tvManagement1 = Utils.findRequiredViewAsType(source, R.id.tv_management1, "field 'tvManagement1'", TextView.class);
    // The RelativeLayout fields in this stretch sit between the sign pairs but are separate ids;
    // nothing here links them to a pair.
    target.rlManager = Utils.findRequiredViewAsType(source, R.id.rl_manager, "field 'rlManager'", RelativeLayout.class);
    target.ivSign2 = Utils.findRequiredViewAsType(source, R.id.iv_sign2, "field 'ivSign2'", ImageView.class);
    target.tvManagement2 = Utils.findRequiredViewAsType(source, R.id.tv_management2, "field 'tvManagement2'", TextView.class);
    target.rlZhenggai = Utils.findRequiredViewAsType(source, R.id.rl_zhenggai, "field 'rlZhenggai'", RelativeLayout.class);
    target.ivSign4 = Utils.findRequiredViewAsType(source, R.id.iv_sign4, "field 'ivSign4'", ImageView.class);
    target.tvManagement4 = Utils.findRequiredViewAsType(source, R.id.tv_management4, "field 'tvManagement4'", TextView.class);
    target.rlOutput = Utils.findRequiredViewAsType(source, R.id.rl_output, "field 'rlOutput'", RelativeLayout.class);
    target.ivSign5 = Utils.findRequiredViewAsType(source, R.id.iv_sign5, "field 'ivSign5'", ImageView.class);
    target.tvManagement5 = Utils.findRequiredViewAsType(source, R.id.tv_management5, "field 'tvManagement5'", TextView.class);
    target.rlZongjianDes = Utils.findRequiredViewAsType(source, R.id.rl_zongjian_des, "field 'rlZongjianDes'", RelativeLayout.class);
    target.rlZongjian = Utils.findRequiredViewAsType(source, R.id.rl_zongjian, "field 'rlZongjian'", RelativeLayout.class);
    // Sign icons use the same suffixes as the sign images (1, 2, 4, 5 and none), each read from
    // the id with that suffix.
    target.ivSignIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_sign_icon1, "field 'ivSignIcon1'", ImageView.class);
    target.ivSignIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_sign_icon2, "field 'ivSignIcon2'", ImageView.class);
    target.ivSignIcon4 = Utils.findRequiredViewAsType(source, R.id.iv_sign_icon4, "field 'ivSignIcon4'", ImageView.class);
    target.ivSignIcon5 = Utils.findRequiredViewAsType(source, R.id.iv_sign_icon5, "field 'ivSignIcon5'", ImageView.class);
    target.ivSignIcon = Utils.findRequiredViewAsType(source, R.id.iv_sign_icon, "field 'ivSignIcon'", ImageView.class);
    // Unit name and unit texts pair by suffix: none, 1, 2 and 4, with no 5, unlike the sign pairs
    // above.
    target.tvUnitName = Utils.findRequiredViewAsType(source, R.id.tv_unit_name, "field 'tvUnitName'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.tvUnitName1 = Utils.findRequiredViewAsType(source, R.id.tv_unit_name1, "field 'tvUnitName1'", TextView.class);
    target.tvUnit1 = Utils.findRequiredViewAsType(source, R.id.tv_unit1, "field 'tvUnit1'", TextView.class);
    target.tvUnitName2 = Utils.findRequiredViewAsType(source, R.id.tv_unit_name2, "field 'tvUnitName2'", TextView.class);
    target.tvUnit2 = Utils.findRequiredViewAsType(source, R.id.tv_unit2, "field 'tvUnit2'", TextView.class);
    target.tvUnitName4 = Utils.findRequiredViewAsType(source, R.id.tv_unit_name4, "field 'tvUnitName4'", TextView.class);
    target.tvUnit4 = Utils.findRequiredViewAsType(source, R.id.tv_unit4, "field 'tvUnit4'", TextView.class);
    // Four RelativeLayout containers, one for each of the fucha, zhenggai, output and manager ids
    // ending in _qianzi.
    target.rlFuchaQianzi = Utils.findRequiredViewAsType(source, R.id.rl_fucha_qianzi, "field 'rlFuchaQianzi'", RelativeLayout.class);
    target.rlZhenggaiQianzi = Utils.findRequiredViewAsType(source, R.id.rl_zhenggai_qianzi, "field 'rlZhenggaiQianzi'", RelativeLayout.class);
    target.rlOutputQianzi = Utils.findRequiredViewAsType(source, R.id.rl_output_qianzi, "field 'rlOutputQianzi'", RelativeLayout.class);
    target.rlManagerQianzi = Utils.findRequiredViewAsType(source, R.id.rl_manager_qianzi, "field 'rlManagerQianzi'", RelativeLayout.class);
    // Every field ending in ZongjianInformDetails reads the id of the same words in lower case
    // with underscores, spelling included, e.g. llOpetateZongjianInformDetails reads
    // ll_opetate_zongjian_inform_details.
    target.llImportantLevelZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_important_level_zongjian_inform_details, "field 'llImportantLevelZongjianInformDetails'", LinearLayout.class);
    target.llFujianZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_fujian_zongjian_inform_details, "field 'llFujianZongjianInformDetails'", LinearLayout.class);
    target.tvStateZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.tv_state_zongjian_inform_details, "field 'tvStateZongjianInformDetails'", TextView.class);
    target.tvPassZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.tv_pass_zongjian_inform_details, "field 'tvPassZongjianInformDetails'", TextView.class);
    target.tvRejectZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.tv_reject_zongjian_inform_details, "field 'tvRejectZongjianInformDetails'", TextView.class);
    target.llOpetateZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_opetate_zongjian_inform_details, "field 'llOpetateZongjianInformDetails'", LinearLayout.class);
    // Two of these lookups expect a HorizontalScrollView; the rest expect LinearLayout or
    // TextView, so the layout types must match each field's declared class.
    target.hsvPdfZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.hsv_pdf_zongjian_inform_details, "field 'hsvPdfZongjianInformDetails'", HorizontalScrollView.class);
    target.llPdfZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_pdf_zongjian_inform_details, "field 'llPdfZongjianInformDetails'", LinearLayout.class);
    target.llParentPdfZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_parent_pdf_zongjian_inform_details, "field 'llParentPdfZongjianInformDetails'", LinearLayout.class);
    target.llFujianItemZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_fujian_item_zongjian_inform_details, "field 'llFujianItemZongjianInformDetails'", LinearLayout.class);
    target.llInformImgListZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_inform_img_list_zongjian_inform_details, "field 'llInformImgListZongjianInformDetails'", LinearLayout.class);
    target.hsvImgListZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.hsv_img_list_zongjian_inform_details, "field 'hsvImgListZongjianInformDetails'", HorizontalScrollView.class);
    target.llImgParentZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_img_parent_zongjian_inform_details, "field 'llImgParentZongjianInformDetails'", LinearLayout.class);
    target.llInformZhuanyeZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_inform_zhuanye_zongjian_inform_details, "field 'llInformZhuanyeZongjianInformDetails'", LinearLayout.class);
    target.llFujianParentZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_fujian_parent_zongjian_inform_details, "field 'llFujianParentZongjianInformDetails'", LinearLayout.class);
    target.llOutputParentZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_output_parent_zongjian_inform_details, "field 'llOutputParentZongjianInformDetails'", LinearLayout.class);
    target.llOutputItemZongjianInformDetails = Utils.findRequiredViewAsType(source, R.id.ll_output_item_zongjian_inform_details, "field 'llOutputItemZongjianInformDetails'", LinearLayout.class);
    // Reply and output views: two EditText, two TextView time fields and two LinearLayout
    // containers, each read from an id that mirrors its field name.
    target.llReply = Utils.findRequiredViewAsType(source, R.id.ll_reply, "field 'llReply'", LinearLayout.class);
    target.tvReplyTime = Utils.findRequiredViewAsType(source, R.id.tv_reply_time, "field 'tvReplyTime'", TextView.class);
    target.etReplyContent = Utils.findRequiredViewAsType(source, R.id.et_reply_content, "field 'etReplyContent'", EditText.class);
    target.etOutputContent = Utils.findRequiredViewAsType(source, R.id.et_output_content, "field 'etOutputContent'", EditText.class);
    target.tvOutputTime = Utils.findRequiredViewAsType(source, R.id.tv_output_time, "field 'tvOutputTime'", TextView.class);
    target.llReplyParent = Utils.findRequiredViewAsType(source, R.id.ll_reply_parent, "field 'llReplyParent'", LinearLayout.class);
    // ll_reply_work_2 is read from ll_reply_work_des, not from an id ending in _2.
    target.ll_reply_work = Utils.findRequiredViewAsType(source, R.id.ll_reply_work, "field 'll_reply_work'", LinearLayout.class);
    target.ll_reply_work_1 = Utils.findRequiredViewAsType(source, R.id.ll_reply_work_1, "field 'll_reply_work_1'", LinearLayout.class);
    target.ll_reply_work_2 = Utils.findRequiredViewAsType(source, R.id.ll_reply_work_des, "field 'll_reply_work_2'", LinearLayout.class);
    // edt_notice_info reads the id edt_notice_num, the field edt_notice_num reads
    // edt_notice_num_1, and edt_work_group_name reads edt_work_project. Code that uses these
    // fields must go by the id, not the field name.
    target.edt_notice_info = Utils.findRequiredViewAsType(source, R.id.edt_notice_num, "field 'edt_notice_info'", EditText.class);
    target.edt_work_group_name = Utils.findRequiredViewAsType(source, R.id.edt_work_project, "field 'edt_work_group_name'", EditText.class);
    target.edt_work_content = Utils.findRequiredViewAsType(source, R.id.edt_work_content, "field 'edt_work_content'", EditText.class);
    target.edt_notice_num = Utils.findRequiredViewAsType(source, R.id.edt_notice_num_1, "field 'edt_notice_num'", EditText.class);
    // tv1 and tv2 read tv_1 and tv_2.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy, so the fields are cleared through the reference checked just below.
    T target = this.target;
    // target is null only after an earlier unbind(), so a second call fails here before touching
    // any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, activity code that reads these fields gets null, so any view access must stop
    // before unbind() runs.
    target.tv_right1 = null;
    target.etInformTitle = null;
    target.etInformContent = null;
    target.textView4 = null;
    target.tvInformContentTag = null;
    target.floatingDraftButton = null;
    target.liveness = null;
    target.floatingActionButton2 = null;
    target.floatingActionButton3 = null;
    target.tvSenderZongjianInformDetails = null;
    target.tvCoperZongjianInformDetails = null;
    target.ivAddImgZongjianInformDetails = null;
    target.ivNoticeReply = null;
    target.llFuchaParent = null;
    target.ivSign = null;
    target.tvManagement = null;
    target.llOutput = null;
    target.ivSign1 = null;
    target.tvManagement1 = null;
    target.rlManager = null;
    target.ivSign2 = null;
    target.tvManagement2 = null;
    target.rlZhenggai = null;
    target.ivSign4 = null;
    target.tvManagement4 = null;
    target.rlOutput = null;
    target.ivSign5 = null;
    target.tvManagement5 = null;
    target.rlZongjianDes = null;
    target.rlZongjian = null;
    target.ivSignIcon1 = null;
    target.ivSignIcon2 = null;
    target.ivSignIcon4 = null;
    target.ivSignIcon5 = null;
    target.ivSignIcon = null;
    target.tvUnitName = null;
    target.tvUnit = null;
    target.tvUnitName1 = null;
    target.tvUnit1 = null;
    target.tvUnitName2 = null;
    target.tvUnit2 = null;
    target.tvUnitName4 = null;
    target.tvUnit4 = null;
    target.rlFuchaQianzi = null;
    target.rlZhenggaiQianzi = null;
    target.rlOutputQianzi = null;
    target.rlManagerQianzi = null;
    target.llImportantLevelZongjianInformDetails = null;
    target.llFujianZongjianInformDetails = null;
    target.tvStateZongjianInformDetails = null;
    target.tvPassZongjianInformDetails = null;
    target.tvRejectZongjianInformDetails = null;
    target.llOpetateZongjianInformDetails = null;
    target.hsvPdfZongjianInformDetails = null;
    target.llPdfZongjianInformDetails = null;
    target.llParentPdfZongjianInformDetails = null;
    target.llFujianItemZongjianInformDetails = null;
    target.llInformImgListZongjianInformDetails = null;
    target.hsvImgListZongjianInformDetails = null;
    target.llImgParentZongjianInformDetails = null;
    target.llInformZhuanyeZongjianInformDetails = null;
    target.llFujianParentZongjianInformDetails = null;
    target.llOutputParentZongjianInformDetails = null;
    target.llOutputItemZongjianInformDetails = null;
    target.llReply = null;
    target.tvReplyTime = null;
    target.etReplyContent = null;
    target.etOutputContent = null;
    target.tvOutputTime = null;
    target.llReplyParent = null;
    target.ll_reply_work = null;
    target.ll_reply_work_1 = null;
    target.ll_reply_work_2 = null;
    target.edt_notice_info = null;
    target.edt_work_group_name = null;
    target.edt_work_content = null;
    target.edt_notice_num = null;
    target.tv1 = null;
    target.tv2 = null;

    // Cleared last, which marks the binding as spent for the check above.
    this.target = null;
  }
}
