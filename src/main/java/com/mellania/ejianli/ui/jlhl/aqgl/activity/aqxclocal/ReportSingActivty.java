/*
 * Lets the user sign a report shown by BasePDFActivity and uploads the resulting file to the
 * server. onCreate hides the signing suggestion and reads an int "type" extra. The right-hand
 * toolbar action starts the base class's signature save, and saveCopyPdf, an override, posts the
 * file as multipart form data. A type of 1 sends it to the safety-acceptance endpoint; any other
 * value sends it to the common-check endpoint.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.os.Bundle;

import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.PDFUpBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 报告签名
 */
public class ReportSingActivty extends BasePDFActivity {
    private int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hindDvSignSuggestion();
        // Defaults to 0 when the extra is absent, which selects the common-check endpoint.
        type =  getIntent().getIntExtra("type",type);
    }

    @Override
    public void hindDvSignSuggestion() {
        super.hindDvSignSuggestion();
    }

    @Override
    public void onRight1Click() {
        saveSignaturt();
    }

    @Override
    public void saveCopyPdf(String fileName, String checkId, String path) {
        loadStart();
        File file = new File(fileName);
        //传入的是 数据类型
        netHttpIP = new NetUtill(new MyCallBack<PDFUpBean>() {
            @Override
            public void onMySucess(PDFUpBean data) {
                loadSuccess();
                //成功就关闭界面
                if (data.getErrcode() == 200) {
                    ReportSingActivty.this.finish();
                    ToastUtils.shortgmsg(context, "保存签名成功");
                }
            }

            @Override
            public void onMyFail(HttpException exp, String msg) {
                loadSuccess();
                ToastUtils.shortgmsg(context, "请求异常" + msg);
            }
        });

        //准备参数
        String url = ConstantUtils.addSccOutputFormInSign;
        // The same extra supplies the id for both endpoints; only the parameter name changes with
        // type.
        String safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
        String fileType = getIntent().getStringExtra("fileType");

        RequestParams params = new RequestParams();//请求参数
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        if(type==1){
            url=ConstantUtils.addSafetyAccOutputFormInSign;
            params.addBodyParameter("safety_acceptance_id",safety_common_check_id);
        }else{
            params.addBodyParameter("safety_common_check_id",safety_common_check_id);
        }

        // fileName is used as the path of the uploaded file.
        params.addBodyParameter("form", file);
        params.addBodyParameter("form_type", ""+fileType);
        netHttpIP.request(params, url, HttpRequest.HttpMethod.POST);
    }
}
