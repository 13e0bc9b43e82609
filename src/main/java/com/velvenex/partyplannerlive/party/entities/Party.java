/*
 * Aggregates one planned party: schedule, appointment, theme objects such as style, type, color
 * scheme, moodboard and occasion, menu, shopping list, playlist, placecard, image lists and unlock
 * state. The list setters ignore null, so those lists start empty and this class never sets them
 * to null. Parties order by startTime through compareTo, and equality is left to ModelObject.
 * toHashMap builds a nested map by calling toHashMap on each referenced entity and
 * ModelObject.listToHashMap on each list.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Party  extends ModelObject implements Comparable<Party>, HashMapAble {

    /**
     * Public and untyped; toHashMap copies both meta values into the map as they are, without
     * inspecting them.
     */
    public Object __meta;
    public Object __updated__meta;

    private Appointment appointment;

    private ColorScheme colorScheme;

    private String decourColorStyle;

    private Long endTime;

    private boolean kidsFriendly;

    private String meetingID;

    /**
     * Starts empty; setMenuItems replaces it only with a copy, so it is never null here.
     */
    private List<Recipe> menuItems = new ArrayList<>();

    private Moodboard moodboard;

    private MusicPlaylist musicPlaylist;

    private String name;

    private String notes;

    private Occasion occasion;

    private Object plannerNotes;

    private Long startTime;

    private Style style;

    private Type type;

    /**
     * Starts empty and, like the two image lists, is only ever replaced by a non-null list.
     */
    private List<ShoppingListItem> shoppingList = new ArrayList<>();

    public List<ShoppingListItem> getShoppingList() {
        return shoppingList;
    }

    public void setShoppingList(List<ShoppingListItem> shoppingList) {
        // Null is ignored and the previous list kept; a non-null list is stored by reference, so
        // the caller and the party share it.
        if (shoppingList != null)
            this.shoppingList = shoppingList;
    }

    public String getDecourColorStyle() {
        return decourColorStyle;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public Occasion getOccasion() {
        return occasion;
    }

    public Style getStyle() {
        return style;
    }

    public Moodboard getMoodboard() {
        return moodboard;
    }

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }

    public void setDecourColorStyle(String decourColorStyle) {
        this.decourColorStyle = decourColorStyle;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOccasion(Occasion occassion) {
        this.occasion = occassion;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setMoodboard(Moodboard moodboard) {
        this.moodboard = moodboard;
    }

    public MusicPlaylist getMusicPlaylist() {
        return musicPlaylist;
    }

    public void setMusicPlaylist(MusicPlaylist musicPlaylist) {
        this.musicPlaylist = musicPlaylist;
    }

    public List<Recipe> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<Recipe> menuItems) {
        // Copies into a new ArrayList, unlike the other list setters, so later changes to the
        // caller's list are not seen here; null keeps the current list.
        if(menuItems != null)
            this.menuItems = new ArrayList<>(menuItems);
    }

    private Placecard placecard;

    public Placecard getPlacecard() {
        return placecard;
    }

    public void setPlacecard(Placecard placecard) {
        this.placecard = placecard;
    }

    public boolean isKidsFriendly() {
        return kidsFriendly;
    }

    /**
     * Two separate image lists; toHashMap writes them under userImagesURL and
     * userUploadedImagesURLs respectively.
     */
    private ArrayList<ImageURL> userImagesURL = new ArrayList<>();
    // userUploadedImagesURLs - user uploaded images
    private ArrayList<ImageURL> userUploadedImagesURLs = new ArrayList<>();

    public ArrayList<ImageURL> getUserImagesURL() {
        return userImagesURL;
    }

    public void setUserImagesURL(ArrayList<ImageURL> userImagesURL) {
        if (userImagesURL != null)
            this.userImagesURL = userImagesURL;
    }

    public ArrayList<ImageURL> getUserUploadedImagesURLs() {
        return userUploadedImagesURLs;
    }

    public void setUserUploadedImagesURLs(ArrayList<ImageURL> userUploadedImagesURLs) {
        if (userUploadedImagesURLs != null)
            this.userUploadedImagesURLs = userUploadedImagesURLs;
    }

    private boolean premiumUnlocked;

    public boolean isPremiumUnlocked() {
        return premiumUnlocked;
    }

    public void setPremiumUnlocked(boolean premiumUnlocked) {
        this.premiumUnlocked = premiumUnlocked;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public void setMeetingID(String meetingID) {
        this.meetingID = meetingID;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setKidsFriendly(boolean kidsFriendly) {
        this.kidsFriendly = kidsFriendly;
    }

    public Integer getNumberOfGuests() {
        return numberOfGuests;
    }

    public void setNumberOfGuests(Integer numberOfGuests) {
        this.numberOfGuests = numberOfGuests;
    }

    /**
     * Boxed Integer, so an unknown guest count stays null and is written as null in the map.
     */
    private Integer numberOfGuests;

    private Date unlockDate;

    public Date getUnlockDate() {
        return unlockDate;
    }

    public void setUnlockDate(Date unlockDate) {
        this.unlockDate = unlockDate;
    }

    @Override
    public boolean equals(Object o) {
        // Defers to ModelObject, adding no Party-specific comparison, while compareTo uses only
        // startTime.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public int compareTo(Party another){
        // Ascending by startTime: 1000 versus 2000 gives -1, 2000 versus 1000 gives 1, and equal
        // values give 0. A null startTime on this party throws on the equals call, and a null on
        // the other party throws when it is unboxed for the greater-than test.
        return (this.startTime.equals(another.getStartTime()) ? 0 : (this.startTime > another.getStartTime()) ? 1 : - 1);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Marker entry naming the type; the two meta values and the base fields from ModelObject's
        // getters follow.
        hashMap.put("___class", "Party");
        hashMap.put("__meta", __meta);
        hashMap.put("__updated__meta", __updated__meta);
        hashMap.put("updated", getUpdated());
        hashMap.put("created", getCreated());
        hashMap.put("objectId", getObjectId());
        hashMap.put("ownerId", getOwnerId());
        // Each nested entity is flattened with its own toHashMap when present and stored as null
        // when absent, so the map holds nested maps rather than entity objects.
        hashMap.put("appointment", (appointment == null ? null : appointment.toHashMap()));
        hashMap.put("colorScheme", ( colorScheme == null ? null : colorScheme.toHashMap()));
        hashMap.put("endTime", endTime);
        hashMap.put("meetingID", meetingID);
        // Lists go through ModelObject.listToHashMap; the empty-list fallback for null matches the
        // field's empty initial value.
        hashMap.put("menuItems", (menuItems == null ? new ArrayList<>() : ModelObject.listToHashMap(menuItems)));
        hashMap.put("moodboard", (moodboard == null ? null : moodboard.toHashMap()));
        hashMap.put("musicPlaylist", (musicPlaylist == null ? null : musicPlaylist.toHashMap()));
        hashMap.put("name", name);
        hashMap.put("notes", notes);
        hashMap.put("occasion", (occasion == null ? null : occasion.toHashMap()));
        hashMap.put("placecard", (placecard == null ? null : placecard.toHashMap()));
        // plannerNotes is an Object with no accessors here, so it is passed through as-is.
        hashMap.put("plannerNotes", plannerNotes);
        hashMap.put("shoppingList", shoppingList == null ? new ArrayList<>() : ModelObject.listToHashMap(shoppingList));
        hashMap.put("startTime", startTime);
        hashMap.put("style", (style == null ? null : style.toHashMap()));
        hashMap.put("type", (type == null ? null : type.toHashMap()));
        hashMap.put("kidsFriendly", kidsFriendly);
        hashMap.put("premiumUnlocked", premiumUnlocked);
        hashMap.put("userImagesURL", (userImagesURL == null ? new ArrayList<>() : ModelObject.listToHashMap(userImagesURL)));
        hashMap.put("userUploadedImagesURLs", (userUploadedImagesURLs == null ? new ArrayList<>() : ModelObject.listToHashMap(userUploadedImagesURLs)));
        hashMap.put("numberOfGuests", numberOfGuests );
        // unlockDate goes in as a Date object, not a number like startTime and endTime, which are
        // already Long.
        hashMap.put("unlockDate", unlockDate);
        return hashMap;
    }
}
