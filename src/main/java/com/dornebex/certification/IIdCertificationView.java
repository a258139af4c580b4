/*
 * View that receives the code and response of a real-name certification request.
 */
package com.dornebex.certification;

import com.dornebex.base.IBaseView;

public interface IIdCertificationView extends IBaseView {
	void receiveUserReqCertification(int code, String response);
}
