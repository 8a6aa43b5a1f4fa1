/*
 * Numbers eight deployment layouts, 0 to 7, by machine count, staging area and SQL use; the values
 * are sequential ints, not bit flags.
 */
package com.melvatra.guide.objects;

public interface IDeploymentModes {
  int TWO_MACHINES_NO_STAGING_AREA = 0;
  
  int ONE_MACHINE_NO_STAGING_AREA = 1;
  
  int SQL_MODE_TWO_MACHINES = 2;
  
  int SQL_MODE_ONE_MACHINE = 3;
  
  int THREE_MACHINES_STAGING_AREA = 4;
  
  int TWO_MACHINES_AND_STAGING_AREA = 5;
  
  int ONE_MACHINE_AND_STAGING_AREA = 6;
  
  int TWO_MACHINES_AND_STAGING_AREA_ON_SERVER_MACHINE = 7;
}
