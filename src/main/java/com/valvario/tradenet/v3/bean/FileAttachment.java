/*
 * Holds an attachment's title and title link together with a nested Item that describes the stored
 * file: its path, uid, id, real and unique names, creation time and size. These are plain mutable
 * beans with no validation, so every field stays null, or 0 for the size, until its setter is
 * called.
 */
package com.valvario.tradenet.v3.bean;

public class FileAttachment {
    private Item fileItem;

    public Item getFileItem() {
        return fileItem;
    }

    public void setFileItem(Item fileItem) {
        this.fileItem = fileItem;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title_link;

    public String getTitle_link() {
        return title_link;
    }

    public void setTitle_link(String title_link) {
        this.title_link = title_link;
    }

    /**
     * Item is static, so it can be built and filled on its own and then attached with setFileItem.
     */
    public static class Item {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        private String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        private String real_name;

        /**
         * Accessors for the underscore fields use camel-case names, so getRealName reads
         * real_name.
         */
        public String getRealName() {
            return real_name;
        }

        public void setRealName(String real_name) {
            this.real_name = real_name;
        }

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        private String unique_name;

        public String getUniqueName() {
            return unique_name;
        }

        public void setUniqueName(String unique_name) {
            this.unique_name = unique_name;
        }

        /**
         * Kept as text; nothing here parses or checks its format.
         */
        private String create_time;

        public String getCreateTime() {
            return create_time;
        }

        public void setCreateTime(String create_time) {
            this.create_time = create_time;
        }

        /**
         * Held as an int, so no size above Integer.MAX_VALUE can be stored.
         */
        private int file_size;

        public int getFileSize() {
            return file_size;
        }

        public void setFileSize(int file_size) {
            this.file_size = file_size;
        }
    }
}
