/*
 * Dispatches DICOM requests by channel. Each request arrives as a plist dictionary whose string
 * fields are read, parsed and forwarded to the DICOM interface or to static CInterface calls
 * reached through ControlStub. The add-image path does the most work: it decodes a picture, scales
 * it to fit the video frame and copies its pixels into a frame-sized buffer. It then converts them
 * to RGB bytes, hands them to CInterface, describes the image region and finally writes or sends
 * the file. The get-elements path answers by writing back into the request dictionary, and no
 * events are handled.
 */
package com.selletix.android.pu.Stub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.selletix.android.pu.Framework.ID.IFunctionID;
import com.selletix.android.pu.Framework.IStub;
import com.selletix.android.pu.Model.Home.HomeViewModelSerialization;
import com.selletix.android.pu.Utils.Helper.MediaUtils;
import com.selletix.android.pu.Utils.Manager.Macros;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.dd.plist.NSDictionary;

public class DicomStub extends IStub{

	/**
	 * Returns true for each listed channel and false for any other; the add-image path can also
	 * return false early when the picture cannot be decoded.
	 */
	@Override
	protected boolean sendRequestToStubAPI(int channel, Object obj) {
		boolean ret = false;

		switch (channel) {
		case IFunctionID.CHSION_FUNCTION_ID_DICOM_FILE_ELEMENTS: { // set DICOM parameters
			NSDictionary ns = (NSDictionary) obj;
			// Flog picks the form: the literal DicomParameters means a target range plus a value,
			// while any other Flog is itself passed on as the key for Value; every key read here
			// must be present and the range ends must parse as integers.
			String flog = ns.get("Flog").toString();
			
			if(flog.contentEquals("DicomParameters"))
			{
				int startTarget = Integer.parseInt(ns.get("StartTarge").toString());
				int end = Integer.parseInt(ns.get("EndTarge").toString());
				String str = ns.get("Value").toString();

				ControlStub.ControlStubInterface().getDicomInterface().setDicomParameters(startTarget, end, str);
			}
			else 
			{
				String type = ns.get("Value").toString();
				ControlStub.ControlStubInterface().getDicomInterface().setDicomParameters(flog,type);
			}
			ret = true;
		}
		break;
		case IFunctionID.CHSION_FUNCTION_ID_DICOM_ADD_IMAGE: { // add a picture to a DICOM file
			NSDictionary ns = (NSDictionary) obj;
			String picturepath = ns.get("Value").toString();
			String filetype = ns.get("Type").toString();
			String fileName = ns.get("RawPath").toString();

			// An empty Type skips the picture entirely yet still reports true; types 1 and 2 hand
			// the file over as it is, and any other number is first rendered into a frame.
			if(!filetype.isEmpty())
			{
				int type = Integer.parseInt(filetype);
				if(type == 1||type==2)
				{
					ControlStub.ControlStubInterface().getDicomInterface().setFileType(filetype);
					ControlStub.ControlStubInterface().getDicomInterface().sendPictureFile(picturepath, 0);
				}
				else 
				{

					// The type is set to 0 before decoding, so it stays 0 even when the decode
					// below fails and false is returned.
					ControlStub.ControlStubInterface().getDicomInterface().setFileType("0");
					Bitmap pictbit = BitmapFactory.decodeFile(picturepath);

					if(pictbit == null)
						return false;
					
					int picstartTown = 0;
					// When a stored home view model exists for RawPath, its saved top offset is
					// later scaled into startHeight; without one the offset stays 0.
					HomeViewModelSerialization homeviewmodes = StorageManager.getHomeViewModelSerialization(fileName);
					if(homeviewmodes!=null)
						picstartTown = homeviewmodes.savedPicturesAddTop;
					
					// The smaller ratio keeps the whole picture inside the frame. For example, if
					// the frame is twice as wide as the picture but only 1.5 times as tall, scaleX
					// is 2, scaleY is 1.5 and bigvalue becomes 1.
					float scaleX = (float)Macros.VIDEO_WIDTH/pictbit.getWidth();
			        float scaleY = (float)Macros.VIDEO_HEIGHT/pictbit.getHeight();
			        int bigvalue = 0;
			        
			        // height is the limiting side: fit by scaleY
			        if(scaleY<scaleX)
			        {
			        	bigvalue = 1;
			        }
			        
			        Matrix matrix = new Matrix();
			        if(bigvalue == 1)
			        {
			        	matrix.postScale(scaleY, scaleY);
			        }
			        else 
			        {
			        	matrix.postScale(scaleX, scaleX);
					}

			        // Scaling both axes by the one chosen ratio keeps the aspect ratio, and the
			        // true flag requests filtered scaling.
			        Bitmap bpm = Bitmap.createBitmap(pictbit, 0, 0, pictbit.getWidth(), pictbit.getHeight(), matrix, true);
			        
					int[] videobuff = new int[Macros.VIDEO_WIDTH * Macros.VIDEO_HEIGHT];
					int imageHeight = (int) (pictbit.getHeight()*scaleX);
					int imageWidth  = (int) (pictbit.getWidth()*scaleY);
					// row width is aligned down to a multiple of 4
					int spare = imageWidth%4;
					byte[] temp;
					int startHeight = 0;

					if(bigvalue == 1)
					{
						startHeight = (int) (picstartTown*scaleY);
						// When height limits, only imageWidth-spare pixels per row are copied as a
						// packed stride; a width of 643 gives spare 3 and rows of 640.
						bpm.getPixels(videobuff, 0, (imageWidth-spare), 0, 0, (imageWidth-spare), Macros.VIDEO_HEIGHT);
					}
					else 
					{
						startHeight = (int) (picstartTown*scaleX);
						// When width limits, full frame rows are copied for imageHeight rows, and
						// the rest of the freshly allocated videobuff stays zero.
						bpm.getPixels(videobuff, 0, Macros.VIDEO_WIDTH, 0, 0, Macros.VIDEO_WIDTH, imageHeight);
					}
					
					if(bigvalue == 1)
					{
						// The converter matches the layout just copied: packed narrow rows here,
						// or full-width rows limited to imageHeight below.
						temp = MediaUtils.getRGBFromByteBufferRendWidth(videobuff, Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT, (imageWidth-spare));
					}
					else 
					{
						temp = MediaUtils.getRGBFromByteBuffer(videobuff, Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT, imageHeight);

					}
					ControlStub.ControlStubInterface().getCInterface();
					// The RGB bytes go over with the full frame size and their length before the
					// region is described and before the file is written or sent.
					CInterface.AddRGBDataForMakeDicomFile(temp, Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT, temp.length);

					// changeHeight is the scaled height left after removing the scaled top offset,
					// and the region is centred vertically with it; a 500-row picture with a
					// 100-row offset gives 400 rows starting at (frame height - 400)/2.
					int changeHeight = imageHeight-startHeight;
					if(bigvalue == 1)
					{
						// The region is centred horizontally here, with its left edge at half the
						// frame width not covered by the aligned picture width.
						ControlStub.ControlStubInterface().getDicomInterface().createImageRegions2((Macros.VIDEO_WIDTH-(imageWidth-spare))/2, Macros.VIDEO_HEIGHT, imageWidth-spare, startHeight);
					}
					else 
					{
						ControlStub.ControlStubInterface().getDicomInterface().createImageRegions((Macros.VIDEO_HEIGHT-changeHeight)/2, Macros.VIDEO_WIDTH,changeHeight);
					}
					
					// Destination order: an explicit SaveTOStronge path in the request, else the
					// path stored in the DICOM interface, else SendDICOM when that stored path is
					// empty.
					if(ns.containsKey("SaveTOStronge"))
					{
						String StorgeURK = ns.get("SaveTOStronge").toString();
						ControlStub.ControlStubInterface().getCInterface();
						CInterface.MakeRGBToDicomFile(StorgeURK);
					}
					else 
					{
						String StorgeURK = ControlStub.ControlStubInterface().getDicomInterface().getSaveTOStronge();

						if(StorgeURK.length()>0)
						{
							ControlStub.ControlStubInterface().getCInterface();
							CInterface.MakeRGBToDicomFile(StorgeURK);
						}
						else {
							ControlStub.ControlStubInterface().getCInterface();
							CInterface.SendDICOM();						}
					}
				}
			}
			ret = true;
		}
		break;
		case IFunctionID.CHSION_FUNCTION_ID_DICOM_SEND_IMAGE_TO_DICOM_SERVER: { // send a picture file
			String picturepath = ((NSDictionary) obj).get("Value").toString();
			ControlStub.ControlStubInterface().getDicomInterface().sendPictureFile(picturepath, 0);
			ret = true;
		}
		break;
		case IFunctionID.CHSION_FUNCTION_ID_DICOM_SEND_VIDEO_TO_DICOM_SERVER: { // add a video to a DICOM file
			NSDictionary ns = (NSDictionary) obj;
			
			String url    = ns.get("Value").toString();
			String sendToServer  = ns.get("Type").toString();
			// All three keys must be present; Type and the save path are passed on as strings
			// without parsing.
			String savePath  = ns.get("SaveTOStronge").toString();
			ControlStub.ControlStubInterface().getDicomInterface().sendVideoFile(url, sendToServer, savePath);
			ret = true;
		}
		break;
		// These two channels are acknowledged with true and do nothing else.
		case IFunctionID.CHSION_FUNCTION_ID_DICOM_ADD_RGB:
		{
			ret = true;
		}
		break;
		case IFunctionID.CHSION_FUNCTION_ID_DICOM_SEND_DICOM_FILE:
		{
			ret = true;
		}
		break;
		case IFunctionID.CHSION_FUNCTION_ID_DICOM_FIND_WORKLIST: // look up the DICOM work list
		{
		    NSDictionary ns = (NSDictionary) obj;
			ControlStub.ControlStubInterface().getDicomInterface().findDicomWorkList(ns);
			ret = true;
		}
		break;
		case IFunctionID.CHSION_FUNCTION_ID_GET_DICOM_FILE_ELEMENTS: // get a DICOM file parameter
		{
		      NSDictionary ns = (NSDictionary) obj;
		      // Here Flog must parse as an integer, unlike the set channel; the answer is put back
		      // into the same dictionary under Value for the caller to read.
		      int flog = Integer.parseInt(ns.get("Flog").toString());
		      ControlStub.ControlStubInterface().getCInterface();
		      ns.put("Value",CInterface.GetDicomFileParameter(flog));
		      ret = true;
		}
		break;
		}//end of switch

		return ret;
	}

	/**
	 * No DICOM events are handled, so every channel gets false.
	 */
	@Override
	protected boolean eventToStubAPI(int channel) {
		boolean ret = false;
		return ret;
	}

}
