package com.dalrario.stapiaf.json;

import com.dalrario.stapiaf.model.STAPIAFServiceResponse;

/**
 * The STAPIAF service response as read from JSON.
 */
public class STAPIAFResponse extends STAPIAFServiceResponse {
}
