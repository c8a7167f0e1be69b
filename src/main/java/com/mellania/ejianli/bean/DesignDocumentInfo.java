/*
 * Models a design document listing: errocde plus msg, where msg holds designs, a list of
 * DesignDocumentInfoDesigns entries for files or folders. Each level offers a no-argument
 * constructor and a full constructor, and each level's toString feeds the next, so printing the
 * outer object prints every entry. All three types implement Serializable; both list fields are
 * typed only as List, so a whole instance serializes only when the stored lists do.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class DesignDocumentInfo implements Serializable {
	//{"errcode":0,"msg":{"designs":[{"design_document_id":17224,"folder_file":1,"mime_type":36,"name":"sdsd","mime":""},{"design_document_id":17226,"folder_file":0,"mime_type":0,"name":"5e7c7a16-e164-4094-ac33-34fcd0a52d82","mime":".mp4"}]}}
    public int errocde;
    public DesignDocumentInfoMsg msg;

    public DesignDocumentInfo() {
        super();
    }

    /**
     * Stores the given msg reference as is, so later changes to that msg show through this object.
     */
    public DesignDocumentInfo(int errocde, DesignDocumentInfoMsg msg) {
        super();
        this.errocde = errocde;
        this.msg = msg;
    }

    public int getErrocde() {
        return errocde;
    }

    public void setErrocde(int errocde) {
        this.errocde = errocde;
    }

    public DesignDocumentInfoMsg getMsg() {
        return msg;
    }

    public void setMsg(DesignDocumentInfoMsg msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // The concatenation calls msg.toString(), which prints designs through the list's own
        // toString; a null msg prints as msg=null.
        return "errocde=" + errocde + ", msg=" + msg;
    }

    public static class DesignDocumentInfoMsg implements Serializable {
        /**
         * Has no getter or setter and is left out of both constructors and toString, so it stays
         * null until code assigns the public field directly.
         */
        public List<DesignDocumentInfoDesigns> maps; //客户端自己添加的

        public List<DesignDocumentInfoDesigns> designs;

        public DesignDocumentInfoMsg() {
            super();
        }

        public DesignDocumentInfoMsg(List<DesignDocumentInfoDesigns> designs) {
            super();
            this.designs = designs;
        }

        public List<DesignDocumentInfoDesigns> getDesigns() {
            return designs;
        }

        public void setDesigns(List<DesignDocumentInfoDesigns> designs) {
            this.designs = designs;
        }

        @Override
        public String toString() {
            // A list holding only the sample's first entry prints as
            // designs=[design_document_id=17224, folder_file=1, mime_type=36, name=sdsd, mime=],
            // with the empty mime leaving nothing after the last equals sign.
            return "designs=" + designs;
        }

        public static class DesignDocumentInfoDesigns implements Serializable {
            public int design_document_id;
            public int folder_file; // 0: 文件 , 1:文件夹'
            public int mime_type;
            public String name;
            public String mime;

            /**
             * Not set by any constructor nor printed by toString; it starts false.
             */
            public boolean isSelect;

            public DesignDocumentInfoDesigns() {
                super();
            }

            public DesignDocumentInfoDesigns(int design_document_id, int folder_file, int mime_type, String name,
                    String mime) {
                super();
                this.design_document_id = design_document_id;
                this.folder_file = folder_file;
                this.mime_type = mime_type;
                this.name = name;
                this.mime = mime;
            }

            public int getDesign_document_id() {
                return design_document_id;
            }

            public void setDesign_document_id(int design_document_id) {
                this.design_document_id = design_document_id;
            }

            public int getFolder_file() {
                return folder_file;
            }

            public void setFolder_file(int folder_file) {
                this.folder_file = folder_file;
            }

            public int getMime_type() {
                return mime_type;
            }

            public void setMime_type(int mime_type) {
                this.mime_type = mime_type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMime() {
                return mime;
            }

            public void setMime(String mime) {
                this.mime = mime;
            }

            @Override
            public String toString() {
                return "design_document_id=" + design_document_id + ", folder_file=" + folder_file + ", mime_type="
                        + mime_type + ", name=" + name + ", mime=" + mime;
            }

        }
    }

}
