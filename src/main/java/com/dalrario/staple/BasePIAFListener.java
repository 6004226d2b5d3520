/*
 * Abstract JMS message listener base; every subclass must supply its own onMessage handling.
 */
package com.dalrario.staple;

import javax.jms.Message;
import javax.jms.MessageListener;

public abstract class BasePIAFListener implements MessageListener{

	
    @Override
    public abstract void onMessage(Message message);
	
	
}
