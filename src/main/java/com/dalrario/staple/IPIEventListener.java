package com.dalrario.staple;

import javax.jms.MessageListener;

/**
 * Listener for STAPLE tags push.
 * <p/>
 * Registered will be notified everytime a new PIEvent is received on the JMS
 * topic associated with the STAPLE push service.
 */
public interface IPIEventListener  extends MessageListener{

	/**
	 * Is called by the implementation when new data arrives.
	 * 
	 * @param event
	 *			The PI event in the format as specified in
	 *			'STAPLE Service Documentation'
	 */
	void onPIDataChange(String event);

}
