/*
 * Fixed analytics event descriptors, grouped into retailer POS registration actions and agent
 * management actions. Each constant carries three strings in the order category, event name,
 * label. The constructor stores them and the three getters read them back.
 */
package com.fendatro.corelib.model.Analytics;

/**
 *
 * Description :
 * Event names - Label - Category
 *
 */

public enum EventEnum {

    //Retailer POS registration
    getOTP("Button Click", "Get OTP for EVD", "Get OTP"),
    getRetailerRegistrationeKYC("Button Click", "Submitted Retailer Registration eKYC", ""),
    getRetailereKYCResult("Proceed", "Proceeded with Retailer eKYC Result", ""),
    getValidateSKD("Button Click", "Validated Starter Kit Details", "Validate"),
    getSRF("Button Click", "GET SRF", "GET SRF"),
    getSubmitDeclarations("Button Click", "Submitted Declarations", "Submit"),


    //Agent Management
    getRegisterAgent("OK Button Clicked", "Registered an Agent", ""),
    getRegisterAgentVerify("Submit Button Clicked", "Verified Agent Aadhaar eKyc", ""),
    getBlockAgent("OK Button Clicked", "Blocked an Agent", ""),
    getUnblockAgent("OK Button Clicked", "Unblocked an Agent", ""),
    getRemoveAgent("OK Button Clicked", "Removed an Agent", ""),


    /**
     * The lone semicolon ends the constant list so that the fields and constructor can follow. Add
     * a new event as another constant above it, with its arguments in category, event name, label
     * order.
     */
    ;




    // Member variables
    final String _category;
    final String _eventName;
    final String _label;

    /**
     * Constructor to define the event name
     * @param pCategory
     * @param pEventname
     * @param pLabel
     */
    EventEnum(String pCategory, String pEventname, String pLabel) {
        _category = pCategory;
        _eventName = pEventname;
        _label = pLabel;
    }

    public String getCategory(){
        return _category;
    }
    public String getEventName(){
        return _eventName;
    }
    public String getLabel(){return _label;}
}
