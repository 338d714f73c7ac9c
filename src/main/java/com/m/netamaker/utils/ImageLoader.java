/*
 * Loads bitmaps from URLs into ImageViews, one download at a time. Requests wait in a FIFO queue.
 * loadNext hands the head entry to a DownloadThread when nothing is busy. The thread decodes the
 * stream and posts onLoad back through a Handler to the thread that created it. onLoad shows the
 * result or the default image, clears busy and starts the next entry. Downloads requested with
 * cache true are also kept in a URL-keyed map, so later loads of that URL skip the network.
 */
package com.m.netamaker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class ImageLoader {
	/**
	 * Created lazily by getInstance and kept afterwards, so every caller shares one queue and one
	 * cache.
	 */
	private static ImageLoader instance;
	/**
	 * Shown only when a download fails or cannot be decoded; while null, the view stays blank on
	 * failure.
	 */
	private Bitmap defaultImg = null;
	/**
	 * Filled only by requests made with cache true; a hit lets load show the bitmap at once
	 * without queuing.
	 */
	private HashMap<String,Bitmap> urlToBitmap = new HashMap<String, Bitmap>();
	private Queue<ImageVO> queue = new LinkedList<ImageVO>();
	private DownloadThread thread;
	/**
	 * True while a download runs or a queued entry is being handled; it stops loadNext from
	 * starting a second download.
	 */
	private boolean busy = false;
	
	/**
	 * One request. A null view only downloads, which with cache true just fills urlToBitmap.
	 * bitmap is written by the worker thread and read by onLoad.
	 */
	private class ImageVO
	{
		public ImageView image;
		public String url;
		public Bitmap bitmap;
		public boolean cache;
		
		public ImageVO( ImageView image, String url, Bitmap bitmap, boolean cache )
		{
			this.image = image;
			this.url = url;
			this.bitmap = bitmap;
			this.cache = cache;
		}
	}
	
	private ImageLoader()
	{
	}
	
	public static ImageLoader getInstance()
	{
		if ( instance == null )
			instance = new ImageLoader();
		return instance;
	}
	
	public Bitmap get( String url )
	{
		return urlToBitmap.get( url );
	}
	
	/**
	 * Same as the three-argument load with cache false, so the bitmap is shown but not kept.
	 */
	public void load( ImageView image, String url )
	{
		load( image, url, false );
	}
	
	public void load( ImageView image, String url, boolean cache )
	{
		if ( urlToBitmap.get( url ) != null )
		{
			if ( image != null )
			{
				image.setImageBitmap( urlToBitmap.get( url ) );
				image.setVisibility( View.VISIBLE );
				// an older request for this view, waiting or downloading, must not replace it later
				Iterator<ImageVO> it = queue.iterator();
				while( it.hasNext() )
					if( image.equals( it.next().image ) )
						it.remove();
				if ( thread != null && image.equals( thread.imageVO.image ) )
					thread.imageVO.image = null;
			}
		}
		else
		{
			// Blank the view first so it does not keep showing its previous bitmap while this URL
			// downloads.
			if ( image != null )
				image.setImageBitmap( null );
			queue( image, url, cache );
		}
		if ( image != null )
			image.setAdjustViewBounds( true );
	}

	/**
	 * Keeps at most one waiting entry per view: an earlier entry for the same view is dropped, so
	 * only the latest URL loads. With a null view, an earlier entry for the same URL is dropped
	 * instead. A download already running for that view is not stopped, so its bitmap may appear
	 * before the new one replaces it.
	 */
	public void queue( ImageView image, String url, boolean cache )
	{
		Iterator<ImageVO> it = queue.iterator();

		if( image != null )
		{
			while( it.hasNext() )
				if( image.equals( it.next().image ) )
				{
					it.remove();
					break;
				}
		}
		else if( url != null )
		{
			while( it.hasNext() )
				if( url.equals( it.next().url ) )
				{
					it.remove();
					break;
				}
		}

		queue.add( new ImageVO( image, url, null, cache ) );
		loadNext();
	}
	
	public void clearQueue()
	{
		// A download already running still finishes, and onLoad then moves on to the emptied
		// queue.
		queue = new LinkedList<ImageVO>();
	}
	
	public void clearCache()
	{
		// A download in flight with cache true still puts its bitmap into the new map.
		urlToBitmap = new HashMap<String,Bitmap>();
	}
	
	/**
	 * busy stays set, so new requests wait until the cancelled thread posts its callback. onLoad
	 * then finds thread null, shows nothing and resumes the queue.
	 */
	public void cancel()
	{
		clearQueue();
		if ( thread != null ) {
			thread.disconnect();
			thread = null;
		}
	}
	
	public void setDefaultImg( Bitmap bitmap )
	{
		this.defaultImg = bitmap;
	}
	
	private void loadNext()
	{
		Iterator<ImageVO> it = queue.iterator();

		if ( busy == false && it.hasNext() )
		{
			busy = true;
			ImageVO imageVO = it.next();
			it.remove();
			
			if ( urlToBitmap.get( imageVO.url ) != null )
			{
				// in cache
				if ( imageVO.image != null )
					imageVO.image.setImageBitmap( urlToBitmap.get( imageVO.url ) );
				// Cache hits finish synchronously, so busy is cleared and the next entry is
				// handled by recursion, one level per consecutive hit.
				busy = false;
				loadNext();
			}
			else
			{
				// not in cache
				thread = new DownloadThread(imageVO);
				// The DownloadThread constructor builds its Handler on this calling thread, which
				// therefore needs a Looper; onLoad later runs on this thread.
				thread.start();
			}
		}
	}
	
	/**
	 * Runs after every download, whether it succeeded or not. The request is read from the thread
	 * field, so after cancel the result is dropped. imageVO.image may have been nulled by load
	 * when a cached bitmap took over the view.
	 */
	private void onLoad()
	{
		if ( thread != null )
		{
			ImageVO imageVO = thread.imageVO;
			if ( imageVO.bitmap != null )
			{
				// show downloaded image, caching it if requested
				if ( imageVO.cache )
					urlToBitmap.put( imageVO.url, imageVO.bitmap );
				if ( imageVO.image != null )
				{
					imageVO.image.setImageBitmap( imageVO.bitmap );
					imageVO.image.setVisibility( View.VISIBLE );
				}
			}
			else
			{
				// error occurred in download attempt
				if ( defaultImg != null && imageVO.image != null )
				{
					imageVO.image.setImageBitmap( defaultImg );
					imageVO.image.setVisibility( View.VISIBLE );
				}
			}
		}

		// Both must be cleared before loadNext, or the next queued request would never start.
		thread = null;
		busy = false;
		loadNext();
	}
	
	/**
	 * Fetches one URL on a worker thread; run writes only imageVO.bitmap and conn, then hands
	 * control back through threadHandler.
	 */
	private class DownloadThread extends Thread
	{
		public ImageVO imageVO;
		private HttpURLConnection conn;
		
		public DownloadThread( ImageVO imageVO )
		{
			this.imageVO = imageVO;
		}
		@Override
		public void run()
		{
			InputStream inStream = null;
			conn = null;
			// A bad URL, an I/O error or undecodable data (decodeStream then returns null) all
			// leave bitmap null, which onLoad treats as an error.
			try
			{
				URL url =new URL( imageVO.url );
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput( true );
				conn.connect();

				inStream = conn.getInputStream();
				imageVO.bitmap = BitmapFactory.decodeStream( new FlushedInputStream( inStream ) );
				inStream.close();
				conn.disconnect();
				// Nulling these on the success path makes the cleanup below do nothing more.
				inStream = null;
				conn = null;
			}
			catch( Exception ex ) { ex.printStackTrace(); }
			if ( inStream != null )
			{
				try { inStream.close(); }
				catch( Exception ex ) { ex.printStackTrace(); }
			}
			disconnect(); 
			conn = null;
			// Posted whether or not the download succeeded, so the queue keeps moving.
			threadHandler.post( threadCallback );
		}
		
		public void disconnect()
		{
			// read once: the download thread may clear the field in between
			HttpURLConnection connection = conn;
			if ( connection != null )
				connection.disconnect();
		}
		
		final Handler threadHandler = new Handler();
		final Runnable threadCallback = new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		};
	}
	
	/**
	 * Wraps the HTTP stream so that skip goes on until n bytes are passed or the stream ends,
	 * instead of stopping when the underlying skip returns 0 before more data arrives.
	 */
	static class FlushedInputStream extends FilterInputStream
	{
		public FlushedInputStream( InputStream _in )
		{
			super( _in );
		}
		@Override
		public long skip( long n ) throws IOException
		{
			long totalBytesSkipped = 0L;
			
			while ( totalBytesSkipped < n ) {
				long bytesSkipped = in.skip( n - totalBytesSkipped );
				// Example: n = 10 and in.skip gives 6, then 0. One byte is read, making 7, and the
				// next pass asks for the remaining 3.
				if ( bytesSkipped == 0L ) {
					int b = read();
					if ( b < 0 )
						break; // we reached EOF
					else
						bytesSkipped = 1; // we read one byte
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
}
