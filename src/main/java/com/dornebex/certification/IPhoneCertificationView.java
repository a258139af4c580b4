/*
 * View that receives the code and response of the phone code request and of the phone
 * certification.
 */
package com.dornebex.certification;

import com.dornebex.base.IBaseView;

public interface IPhoneCertificationView extends IBaseView {
	void receiveGetCertificationCode(int code, String response);

	void receiveReqCertification(int code, String response);
}
