// Stand-in for the MuPDF viewer's document core (com.artifex.mupdf), a renderer whose native
// libmupdf can't run here and which no registry serves: it opens the PDF with OpenPDF and knows
// its real page count and page sizes (in PDF points, rotation applied); pages are not rendered.
package com.artifex.mupdf;

import android.graphics.PointF;

import com.lowagie.text.Rectangle;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;

public class MuPDFCore {

    // 由使用者读写：页面视图创建时读取的页号、页面缩放比例
    public int page;
    public float scale = 1f;

    private final String path;
    private boolean needsPassword;
    private PointF[] pageSizes = new PointF[0];

    /**
     * 打开 PDF 文件；打不开时抛出异常。需要密码的文件先记下，待 authenticatePassword 后读取。
     */
    public MuPDFCore(String path) throws Exception {
        this.path = path;
        try {
            readPages(null);
        } catch (BadPasswordException e) {
            needsPassword = true;
        } catch (Exception e) {
            throw new Exception("Cannot open document: " + path, e);
        }
    }

    private void readPages(byte[] password) throws Exception {
        PdfReader reader = password == null ? new PdfReader(path) : new PdfReader(path, password);
        try {
            int count = reader.getNumberOfPages();
            PointF[] sizes = new PointF[count];
            for (int i = 0; i < count; i++) {
                Rectangle size = reader.getPageSizeWithRotation(i + 1);
                sizes[i] = new PointF(size.getWidth(), size.getHeight());
            }
            pageSizes = sizes;
        } finally {
            reader.close();
        }
    }

    public boolean needsPassword() {
        return needsPassword;
    }

    /**
     * 用密码打开需要密码的文件；成功后可读取页数与页面尺寸
     */
    public boolean authenticatePassword(String password) {
        try {
            readPages(password == null ? new byte[0] : password.getBytes("UTF-8"));
            needsPassword = false;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int countPages() {
        return pageSizes.length;
    }

    /**
     * 第 page 页（从 0 开始）的尺寸，单位为 PDF 点
     */
    public PointF getPageSize(int page) {
        PointF size = pageSizes[page];
        return new PointF(size.x, size.y);
    }

    /**
     * 关闭文档（PdfReader 在读取尺寸后已关闭），之后不再有页面
     */
    public void onDestroy() {
        pageSizes = new PointF[0];
    }
}
