package com.dalrario.pi.notification;

import java.io.Serializable;

/**
 * A notification received from the PI, handed to IPINotificationListener.
 */
public class PINotificationBean implements Serializable {

	private static final long serialVersionUID = 6075873170163432715L;
}
