/*
 * Lazily builds and caches one shared PathService. It is wired to the shared instances of the
 * other service factories, new helper objects and the PathDao of the application's DaoSession.
 */
package com.pelvirel.path.services;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.DownloadHelper;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.helpers.PointFilteringHelper;
import com.pelvirel.services.APIServiceFactory;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;

public class PathServiceFactory
{
	private static PathService sPathService;

	/**
	 * The first call builds the service and later calls return the same object; ApplicationBus
	 * must already hold a context and DAO session by then.
	 */
	public static PathService getInstance()
	{
		if (sPathService != null)
		{
			return sPathService;
		}

		sPathService = createPathService();
		return sPathService;
	}

	private static PathService createPathService()
	{

	    return new PathService(APIServiceFactory.getInstance(),
				BoundaryServiceFactory.getInstance(),
				VehicleConfigurationServiceFactory.getInstance(),
				new DownloadHelper(ApplicationBus.getContext()),
				new FileHelper(),
				new PointFilteringHelper(),
				ApplicationBus.getDaoSession().getPathDao(),
				new CustomGsonParser(),
				SprayerConfigurationServiceFactory.getInstance());
	}
}
