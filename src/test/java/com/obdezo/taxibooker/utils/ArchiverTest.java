/*
 * Writes a JSON object to a file through Archiver and reads it back. A suburbs response must
 * rebuild from its archived raw data, and a missing or truncated file must read back as null. The
 * plain Application config runs the tests without the app's own Application class.
 */
package com.obdezo.taxibooker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.obdezo.taxibooker.web.JSONResponse.InSyncCode;
import com.obdezo.taxibooker.web.service.geocode.GetSuburbsResponse;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArchiverTest {
	private final Context _Context = RuntimeEnvironment.getApplication();

	@Test
	public void frozenResponseComesBackAsTheSameList() throws Exception {
		// The model archives a cached list as {"data": rawData()} and rebuilds the response from it.
		GetSuburbsResponse Received = new GetSuburbsResponse(new JSONObjectEx(
				"{\"Rslt\":1,\"SToken\":\"t\",\"DataStamp\":\"s1\",\"InSync\":2,\"Data\":["
				+ "{\"Id\":3,\"Name\":\"Newtown\",\"PostCodes\":[\"2042\"],\"Coord\":{\"Lat\":-33.9,\"Lng\":151.18}}]}"));
		JSONObjectEx Archive = new JSONObjectEx();
		// Only the raw reply is archived, under the key "data".
		Archive.put("data", Received.rawData());

		Archiver.freezeTo(_Context, "Suburbs.archiver", Archive);
		// The raw reply is taken from "data" and passed to the response constructor, which parses
		// the stamp, sync code and list again.
		GetSuburbsResponse Restored = new GetSuburbsResponse(Archiver.unfreezeFrom(_Context, "Suburbs.archiver").optJSONObject("data"));

		assertEquals("s1", Restored.dataStamp());
		// The archived InSync of 2 must come back as InSyncCode.No.
		assertEquals(InSyncCode.No, Restored.inSync());
		assertEquals("Newtown", Restored.list().get(0).name());
		assertEquals("2042", Restored.list().get(0).postCodes().get(0));
	}

	@Test
	public void nothingOrDamagedArchiveGivesNull() throws Exception {
		// This test never writes a file with this name, so there is nothing to read.
		assertNull(Archiver.unfreezeFrom(_Context, "Ranks.archiver"));

		FileWriter Writer = new FileWriter(new File(_Context.getFilesDir(), "Fleets.archiver"));
		// A truncated object that cannot be parsed must also give null rather than an exception.
		Writer.write("{\"data\":");
		Writer.close();
		assertNull(Archiver.unfreezeFrom(_Context, "Fleets.archiver"));
	}
}
