/*
 * Display names for analytics screens, one string per constant, returned by getFragmentName.
 * getDefault stands for no module being selected, and FragmentNameSelection falls back to it for
 * names it does not match.
 */
package com.fendatro.corelib.model.Analytics;

public enum FragmentEnum {
    getDefault("No Module Selected"),
    getPosRegistration("POS Resgistration"),
    getRetailerRegistrationeKYC("Retailer Registration e-KYC"),
    getRetailereKYCResult("Retailer eKYC Result"),
    getModuleListing("Module Listing"),
    getMainMenuSelection("Main Menu Selection"),
    getCustomerONBoarding("Customer ON Boarding"),
    getCAFwitheKYC("CAF with eKYC"),
    getAgentInfo("Agent Info"),
    getCustomerInfo("Customer Info"),
    getCustomerDetails("Customer Details"),
    getStarterKitDetails("Starter Kit Details"),
    getCustomerApplicationForm("Customer Application Form"),
    getDeclarations("Declarations"),
    getRegisterAgent("Register Agent"),
    getBlockAgent("Block Agent"),
    getUnblockAgent("Unblock Agent"),
    getRemoveAgent("Remove Agent"),
    /**
     * Some constants, such as getPosRegistration, getModuleListing and getMainMenuSelection, have
     * no case in FragmentNameSelection.getFragmentEnum and so are never returned by it.
     */
    ;


    // Member variables
    final String _fragmentName;

    /**
     * Constructor to define the fragment name
     * @param pFragmentName
     */
    FragmentEnum(String pFragmentName) {
        _fragmentName = pFragmentName;
    }

    public String getFragmentName() {
        return _fragmentName;
    }


}
