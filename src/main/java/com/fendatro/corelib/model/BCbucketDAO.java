/*
 * Holds a bucket's name and amount as text, each defaulting to a single space, plus a list of
 * Applications filled either by setApplications or one at a time by addApplication.
 */
package com.fendatro.corelib.model;

import com.fendatro.corelib.webservices.Applications;

import java.util.ArrayList;

public class BCbucketDAO
{
	private String bucketName = " ";

	private String bucketAmount = " ";

	private ArrayList<Applications> applications;

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketAmount() {
		return bucketAmount;
	}

	public void setBucketAmount(String bucketAmount) {
		this.bucketAmount = bucketAmount;
	}

	public ArrayList<Applications> getApplications() {
		return applications;
	}

	public void setApplications(ArrayList<Applications> applications) {
		this.applications = applications;
	}

	public void addApplication(Applications app)
	{
		// The list is created lazily here, so getApplications returns null until setApplications
		// or addApplication is first called.
		if(applications==null)
			applications=new ArrayList<>();
		applications.add(app);
	}
}
