package com.quaranix.fpscan;

/**
 * General-purpose biometric API.
 */
public interface BioSdk
{
	/** Constants for fingerprint position */
	int FP_UNKNOWN = 0;
	/**
	 * Positions 1 to 5 are right-hand fingers and 6 to 10 left-hand fingers, from thumb to little.
	 * FP_UNKNOWN is 0. extractTemplate in DefaultProvider accepts only 0 to 10 inclusive.
	 */
	int FP_R_THUMB = 1;
	int FP_R_INDEX = 2;
	int FP_R_MIDDLE = 3;
	int FP_R_RING = 4;
	int FP_R_LITTLE = 5;
	int FP_L_THUMB = 6;
	int FP_L_INDEX = 7;
	int FP_L_MIDDLE = 8;
	int FP_L_RING = 9;
	int FP_L_LITTLE = 10;

	/** Constants for fingerprint image geometry */
	int IMG_MIN_ROW = 0;
	/**
	 * Both bounds are inclusive. A height or width of exactly 0 or exactly 1024 passes the range
	 * check in DefaultProvider.checkedExtractTemplate. Any value outside that range is rejected.
	 */
	int IMG_MAX_ROW = 1024;
	int IMG_MIN_COL = 0;
	int IMG_MAX_COL = 1024;

	/**
	 * Returns the maximum size in bytes for a fingerprint template.
	 *
	 * @return maximum size of a fingerprint template
	 * 
	 * @throws BioSdkException
	 *             if an error occurs
	 */
	int getMaxTemplateSize() throws BioSdkException;

	/**
	 * Extracts the fingerprint template from the fingerprint image data given.
	 * Returns the fingerprint template if extraction is successful.
	 * 
	 * @param image
	 *            	Fingerprint image data.
	 * @param imageHeight
	 *			Image height (valid range: 0-1024).
	 * @param imageWidth
	 *			Image width (valid range: 0-1024).
	 * @param imageHorizontalResolution
	 *			Image horizontal resolution (0 or higher).
	 * @param imageVerticalResolution
	 *			Image vertical resolution (0 or higher).
	 * @param position
	 *            Position of the finger who's fingerprint image is being
	 *            processed (valid range: 0 - 10). Constants FP_XXX can be used
	 *            as appropriate.
     *
	 * @return Fingerprint template with the extracted features.
	 * @throws BioSdkException
	 *             if an error occurs
     */
	byte[] extractTemplate(byte[] image, int imageHeight, int imageWidth, int imageHorizontalResolution, int imageVerticalResolution, int position)
			throws BioSdkException;

	/**
	 * Compares the given fingerprint templates. Returns the level of the match
	 * between the two fingerprints.
	 * 
	 * @param referenceTemplate
	 *            Reference fingerprint template.
	 * @param claimedTemplate
	 *            Claimed fingerprint template.
	 * @return Level of the match between both fingerprints.
	 * @throws BioSdkException
	 *             if an error occurs
	 */
	double matchTemplate(byte[] referenceTemplate, byte[] claimedTemplate) throws BioSdkException;
}
