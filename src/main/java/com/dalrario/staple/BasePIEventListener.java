/*
 * Turns JMS text messages into PIData objects and passes them to a subclass. onMessage accepts
 * only TextMessage, logs its properties when debug is on, and hands the text to
 * onPIDataChange(String), which parses it with convertToPIData and then calls the abstract
 * onPIDataChange(PIData). When parsing fails, the subclass receives null.
 */
package com.dalrario.staple;

import com.obrerex.pi.PIData;
import com.obrerex.util.Logger;
import com.obrerex.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Enumeration;

import javax.jms.Message;
import javax.jms.TextMessage;

public abstract class BasePIEventListener implements IPIEventListener {

	/**
	 * Field 2 of each message must match this pattern; otherwise parsing fails and the subclass
	 * receives null.
	 */
	private final static String DEFAULT_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss.SSS";
    private TextMessage tmsg;
	private SimpleDateFormat sdf= new SimpleDateFormat(DEFAULT_DATE_FORMAT);
	    

	    public void onMessage(Message message) {
	

	    	try {

	    		if (message instanceof TextMessage) {
	

	    			tmsg = (TextMessage) message;

	    			if (tmsg != null) {

	    				if (Logger.isDebugEnabled(BasePIEventListener.class)) {
	    					
	    				     Enumeration propertyNames = message.getPropertyNames();
	    				     if (propertyNames != null) {
	    				        while(propertyNames.hasMoreElements()) {
	    				          String propertyName = (String)propertyNames.nextElement();
	    				          Logger.debug("received for  ["+ propertyName + "=" + message.getStringProperty(propertyName) + "]", BasePIEventListener.class);
	    				     }
	    				   }
	    			}
	    				onPIDataChange(tmsg.getText());

	    				if (Logger.isDebugEnabled(BasePIEventListener.class)) {
	    					Logger.debug("Received Message is  ["+ tmsg.getText() + "]", BasePIEventListener.class);
	    				}
	    			}
	    		}
	    	} catch (Exception e) {
				// Errors from reading the message or from the subclass handler are logged and
				// swallowed, so none is thrown back to the JMS provider.
				Logger.error("Error occured while creating PIData Object ["+e.getMessage()+"]", BasePIEventListener.class);
			}
	    
	    }
	     
	    
	    public void onPIDataChange(String piEvent) {
	        onPIDataChange(convertToPIData( piEvent));
	    }
	    

	    protected   abstract void onPIDataChange(PIData piEvent);

	    /**
	     * Splits on commas and ignores field 0; fields 1 to 3 are required. For example,
	     * "x,T1,<time>,5" gives tag T1 and value 5, with old value 0 and empty statuses; fewer
	     * than four fields throws and returns null.
	     */
	    protected PIData convertToPIData(String piDataString) {
	        PIData pidata = null;

	        if(!StringUtils.isNull(piDataString)) { 
	        	
	        	String [] splitString = piDataString.split(",");
	            
	            try{
	            	 pidata = new PIData();
	            	 	pidata.setTag(splitString[1]);
		            	pidata.setTime(sdf.parse(splitString[2]));
		            	pidata.setTimeStr(splitString[2]);
		            	pidata.setValue(StringUtils.getDouble(splitString[3]));
		            	pidata.setOldValue(splitString.length >4 ? StringUtils.getDouble(splitString[4]) : 0);
		            	pidata.setStatusDescription(splitString.length>5 ? splitString[5]: "");
		            	pidata.setOldStatusDescription(splitString.length>6 ? splitString[6] : "");
	            }catch(Exception pie) {
	            	Logger.error("Error ["+pie.getMessage()+"] while deserializing the piDataString = ["+piDataString+"]", BasePIEventListener.class);
	            	return null;
	            }

	        } else {
	            return null;
	        }
	        return pidata;
	    }  
	    
}
