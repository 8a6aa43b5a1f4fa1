package com.melvatra.solution.model.objects.metadata;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.model.objects.stagingarea.StagingArea;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Keeps the staging area's captured tables in line with the tables chosen in the metadata.
 */
public class MetadataVerifier {

	public static void matchMetadataWithStagingArea(IImplementationModel model) throws ImplementationModelException
	{
		StagingArea stagingArea = (StagingArea) model.getObject("/Solution/Machines/Machine@name='ServerMachine'/StagingArea@name='CDCStagingArea'");
		
		// Without a staging area or with no captured tables, nothing is changed.
		if (stagingArea != null && stagingArea.getConnectCaptureTable() != null && stagingArea.getConnectCaptureTable().size() != 0)
		{
			Metadata metadata = (Metadata) model.getObject("/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'/Metadata@name='Metadata'");
			if (metadata != null && metadata.getConnectTableList() != null && metadata.getConnectTableList().size() != 0)
			{
				// Captured tables survive only if a metadata table has the same name ignoring
				// case, e.g. captured [ORDERS, ITEMS] with metadata [Orders] leaves [ORDERS]. Each
				// captured table is kept once, however many metadata tables match it.
				List newCapturedTables = new Vector(); 
				Iterator i = stagingArea.getConnectCaptureTable().iterator();
				while (i.hasNext()) 
				{
					Table capturedTable = (Table) i.next();
					Iterator j = metadata.getConnectTableList().iterator();
					while (j.hasNext()) 
					{
						Table table = (Table) j.next();
						if (capturedTable.getName().equalsIgnoreCase(table.getName()))
						{
							newCapturedTables.add(capturedTable); 
							break;
						}
					}
				}
				// Replaced by a new list here, while the branch below empties the existing list in
				// place.
				stagingArea.setConnectCaptureTable(newCapturedTables);
			}
			else
			{
				// delete all captured tables in staging area, as no origin tables are selected
				stagingArea.getConnectCaptureTable().clear();
			}
		}
		
		
	}
	
}
