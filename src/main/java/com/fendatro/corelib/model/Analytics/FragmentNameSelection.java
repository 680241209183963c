/*
 * Maps a screen or module key to its FragmentEnum for analytics by exact string match. The keys
 * mix upper-case codes such as ADD_AGENT with readable titles such as Customer Mobile & SIM. Any
 * other value yields getDefault.
 */
package com.fendatro.corelib.model.Analytics;

public class FragmentNameSelection {

    public static FragmentEnum getFragmentEnum(String pName) {
        FragmentEnum mFragmentEnum;
        // A switch on a String throws NullPointerException when pName is null, so callers must
        // pass a non-null name. Matching is case-sensitive, so "add_agent" falls through to the
        // default.
        switch (pName) {

            case "APPENTRY":
                mFragmentEnum = FragmentEnum.getCustomerONBoarding;
                break;

            case "ADD_AGENT":
                mFragmentEnum = FragmentEnum.getRegisterAgent;
                break;

            case "REMOVE_AGENT":
                mFragmentEnum = FragmentEnum.getRemoveAgent;
                break;

            case "BLOCK_AGENT":
                mFragmentEnum = FragmentEnum.getBlockAgent;
                break;

            case "UNBLOCK_AGENT":
                mFragmentEnum = FragmentEnum.getUnblockAgent;
                break;

            case "CAF with eKYC":
                mFragmentEnum = FragmentEnum.getCAFwitheKYC;
                break;

            case "Agent Information":
                mFragmentEnum = FragmentEnum.getAgentInfo;
                break;

            case "Add Customer Data":
                mFragmentEnum = FragmentEnum.getCustomerInfo;
                break;

            case "Customer Details":
                mFragmentEnum = FragmentEnum.getCustomerDetails;
                break;

            // The title Customer Mobile & SIM maps to the starter kit screen, not to a customer
            // constant.
            case "Customer Mobile & SIM":
                mFragmentEnum = FragmentEnum.getStarterKitDetails;
                break;

            case "Customer Application":
                mFragmentEnum = FragmentEnum.getCustomerApplicationForm;
                break;

            case "Declarations":
                mFragmentEnum = FragmentEnum.getDeclarations;
                break;


            default:
                mFragmentEnum = FragmentEnum.getDefault;
                break;

        }
        return mFragmentEnum;
    }



}
