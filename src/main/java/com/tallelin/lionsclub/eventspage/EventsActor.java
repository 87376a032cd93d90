/*
 * Holds one event as plain strings: title, sort id, description, date, contact, link, a
 * board-status flag and an image file name. The constructor sets all eight at once, and the
 * accessors read or replace single fields with no checks or conversion. Fields start as empty
 * strings, so a getter returns null only if null was passed in.
 */
package com.tallelin.lionsclub.eventspage;

public class EventsActor {
    String Title = "", Id = "", desc = "", date = "", contact = "", link = "", bStatus = "";

    String ImageName = "";

    public String getbStatus() {
        return bStatus;
    }

    public void setbStatus(String bStatus) {
        this.bStatus = bStatus;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    /**
     * Arguments come in the order title, id, description, date, contact, link, status, image name,
     * which differs from the field declaration order.
     */
    public EventsActor(String title, String id, String Desc, String Date, String contact, String link, String bstatus, String ImageName) {
        super();
        this.Title = title;
        this.bStatus = bstatus;
        this.ImageName = ImageName;
        this.Id = id;
        this.desc = Desc;
        this.date = Date;
        this.contact = contact;
        this.link = link;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
