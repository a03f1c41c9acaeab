/*
 * Common Serializable supertype shared by the service model classes.
 */
package com.ixvoza.vis.meincallya.business.model.service;

import java.io.Serializable;

public class BaseServiceModel implements Serializable {
}
