/*
 * Loads thumbnails for category list items and binds them to ImageViews. A request is first
 * checked against the view's current drawable and then against the shared ThumbnailCache, keyed by
 * the adapter's cache key for the scheme and primary URI; a miss queues a ThumbnailLoadRunnable on
 * a small thread pool. loadDrawable picks a source by URI scheme. Content and image requests are
 * decoded in two passes: bounds first, then a sampled decode. The bitmap then goes through
 * highlighting, face cropping, rotation and shadow, in that order. applyDrawable puts the result,
 * or a fallback, on the view.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.secutil.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.util.BitmapHighlighter;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;
import com.samsung.android.app.galaxyfinder.util.PackageResourceLoader;
import com.samsung.android.app.galaxyfinder.util.RectParser;
import com.samsung.android.app.galaxyfinder.util.ThumbnailLoader;
import com.samsung.android.app.galaxyfinder.util.UriResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
	/**
	 * Degree values that getFaceRect compares with the orientation to decide whether to swap the
	 * crop window's half extents.
	 */
	private final int rotation90 = 90;
	private final int rotation270 = 270;
	final CategoryAdapter context;
	Handler handler;
	Context appContext;
	private int defaultWidth;
	private int defaultHeight;

	ContentResolver resolver;

	ThumbnailExecutor threadPool;

	public ImageLoader(CategoryAdapter context, Context appContext) {
		this.context = context;
		this.handler = new Handler();

		// Target size for sampling in calculateSampleSize, and the clamp on region width or height
		// in decodeRegion.
		this.defaultWidth = this.context.resources.getInteger(R.integer.image_resize_default_width);
		this.defaultHeight = this.context.resources.getInteger(R.integer.image_resize_default_height);

		this.appContext = appContext;
		this.resolver = this.appContext.getContentResolver();

		// Four core and four maximum threads, a three-second keep-alive and an unbounded queue, so
		// submissions queue and are never rejected for capacity.
		this.threadPool = new ThumbnailExecutor(4, 4, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * Each exit leaves the view alone, fills it from the cache, or defers decoding to a worker. A
	 * cache hit is applied on the calling thread with no I/O.
	 */
	final void loadImage(ImageRequest request) {
		// Already loaded image at position
		if (hasDrawable(request))
			return;

		// Find image from memory cache
		Drawable loadedImage = ThumbnailCache.getInstance().getDrawable(this.context.buildCacheKey(request.getScheme(), request.getPrimaryUri().toString()));
		if (loadedImage != null) {
			applyDrawable(request, loadedImage);
			return;
		}

		// Not cached: load it on the thread pool
		submitTask(request);
	}

	private void submitTask(ImageRequest request) {
		// Once the pool is shut down, requests are logged and dropped instead of submitted.
		if (!this.threadPool.isShutdown()) {
			this.threadPool.submit(new ThumbnailLoadRunnable(this, request));
		} else {
			Log.w(CategoryAdapter.TAG, "Try to submit after ThreadPool shutdown.");
		}
	}

	final void cancelPending() {
		if (!this.threadPool.isShutdown()) {
			this.threadPool.cancelPending();
		}
	}

	/**
	 * If the pool still reports it is running after shutdown(), it is forced down and the
	 * reference cleared.
	 */
	final void shutdown() {
		this.threadPool.shutdown();

		if (!this.threadPool.isShutdown()) {
			this.threadPool.shutdownNow();
			this.threadPool = null;
		}
	}

	/**
	 * Any non-null drawable counts as loaded. A reused view must have its drawable cleared before
	 * a new load can replace it.
	 */
	boolean hasDrawable(ImageRequest request) {
		if ((request == null) || (request.getImageView() == null)) {
			return false;
		} else if (request.getImageView().getDrawable() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null for a null request or URI. Only BitmapDrawable results are cached, under the
	 * same key loadImage looks up, so other drawable types are reloaded on every request.
	 */
	public Drawable loadDrawable(ImageRequest request) {
		Drawable drawable = null;

		if ((request == null) || (request.getPrimaryUri() == null)) {
			return null;
		}

		switch (request.getScheme()) {
		case NONE:
			// With no scheme, the primary URI's text is read as an integer resource id in the
			// adapter's package.
			drawable = PackageResourceLoader.getDrawable(this.appContext, this.context.packageName, Integer.valueOf(request.getPrimaryUri().toString()));
			break;
		case ANDROID_RESOURCE:
			try {
				UriResource resource = FinderUtils.resolveResourceUri(request.getPrimaryUri());
				if (resource != null) {
					drawable = resource.resources.getDrawable(resource.resourceId);
				}
			} catch (FileNotFoundException e) {
				Log.secW(CategoryAdapter.TAG, "Cannot found file uri : " + request.getPrimaryUri(), e);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Log.secW(CategoryAdapter.TAG, "Unable to open content: " + request.getPrimaryUri(), e);
			}
			break;
		case FILE:
		case CONTENT:
			drawable = decodeContent(request);
			break;
		default:
			break;
		}

		if ((request.getType() == ImageType.CONTACT_BADGE) && (drawable != null)) {
			// Contact badges are flattened to a bitmap and cut to a circle. The request width goes
			// in as circleCrop's colour argument, where -1 leaves the default paint.
			Bitmap bitmap = drawableToBitmap(drawable);
			bitmap = circleCrop(bitmap, request.getWidth(), false);
			drawable = new BitmapDrawable(this.context.resources, bitmap);
		}

		if (drawable instanceof BitmapDrawable) {
			ThumbnailCache.getInstance().putDrawable(this.context.buildCacheKey(request.getScheme(), request.getPrimaryUri().toString()), (BitmapDrawable) drawable);
		}

		return drawable;
	}

	/**
	 * FILELIST_THUMB and VIDEO_THUMB load from a file path. The other image types are decoded from
	 * the content resolver stream. Any failure leaves the result null, or unmasked for album
	 * thumbs.
	 */
	private Drawable decodeContent(ImageRequest request) {
		Drawable drawable = null;
		String path;
		Bitmap bitmap = null;
		InputStream stream = null;

		path = request.getPrimaryUri().toString();

		switch (request.getType()) {
		case FILELIST_THUMB:
			// Strips the scheme prefix so the thumbnail loader gets a plain path.
			path = path.replace("file://", "");
			drawable = ThumbnailLoader.loadThumbnail(this.appContext, path, request.getName());
			break;

		case VIDEO_THUMB:
			if (request.getScheme() == UriScheme.FILE) {
				path = path.replace("file://", "");
			} else if (request.getScheme() == UriScheme.CONTENT) {
				// Content URIs are turned into a file path through the MediaStore DATA column,
				// because the video thumbnail utility takes a path.
				path = getFilePath(Uri.parse(path));
			}

			bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			if (bitmap != null) {
				drawable = new BitmapDrawable(this.context.resources, bitmap);
			}
			break;

		case MUSIC_THUMB:
		case ALBUM_THUMB:
		case CONTACT_BADGE:
		case IMAGE:
			try {
				stream = this.resolver.openInputStream(request.getPrimaryUri());

				if (stream != null) {
					// Calculate image width and height
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The bounds-only pass fills outWidth and outHeight without allocating pixels,
					// and it uses up the stream. That is why the stream is closed and opened again
					// before the real decode.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(stream, null, options);
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					stream = null;

					// Set sample size
					stream = this.resolver.openInputStream(request.getPrimaryUri());
					// Sample size comes from the full-size bounds. outWidth and outHeight keep
					// these full-size values and are later read as photo dimensions.
					options.inSampleSize = calculateSampleSize(options, this.defaultWidth, this.defaultHeight);
					options.inJustDecodeBounds = false;

					// Decode
					if (stream != null) {
						try {
							if (needsRegionDecode(options, request)) {
								bitmap = decodeRegion(stream, options, request);
							} else {
								bitmap = BitmapFactory.decodeStream(stream, null, options);
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							// Out of memory empties the whole thumbnail cache to free bitmaps. The
							// bitmap stays null, so this request gets no drawable.
							ThumbnailCache.getInstance().clearCache();
						}
					}

					if (bitmap != null) {
						int rotate = 0;
						ItemViewState itemViewState = new ItemViewState(this);
						// ORIENTATION_ADJUST turns landscape bitmaps by 270 degrees. Enum values
						// after ORIENTATION_0 use the request's own rotation. The rest ask
						// MediaStore, which may return -1, and rotateBitmap ignores that value.
						if (request.getOrientation() == Orientation.ORIENTATION_ADJUST) {
							if (bitmap.getWidth() > bitmap.getHeight())
								rotate = rotation270;
						} else {
							if (request.getOrientation().compareTo(Orientation.ORIENTATION_0) > 0) {
								rotate = request.getRotation();
							} else {
								rotate = readOrientation(request.getPrimaryUri());
							}
						}
						// The order matters. Highlight rects are scaled by the sample size and the
						// face crop uses unrotated coordinates, so both must run before rotation.
						// The shadow comes last.
						bitmap = applyFilter(request, bitmap, options, itemViewState);
						bitmap = cropByFaceRect(request, bitmap, options, rotate, itemViewState);
						bitmap = rotateBitmap(request.getPrimaryUri(), bitmap, rotate, itemViewState);
						bitmap = applyShadow(request.getEffect(), bitmap, itemViewState);
						drawable = new BitmapDrawable(this.context.resources, bitmap);

						if ((ImageType.ALBUM_THUMB == request.getType()) && (drawable != null)) {
							Bitmap mask = BitmapFactory.decodeResource(this.context.resources, R.drawable.storyalbum_mask);
							Bitmap shadow = BitmapFactory.decodeResource(this.context.resources, R.drawable.storyalbum_cover_shadow);

							// The album cover takes the top-left mask-sized area of the bitmap.
							// DST_IN keeps those pixels only where the mask is opaque, and the
							// shadow is drawn over the result. If the bitmap is smaller than the
							// mask, createBitmap throws, the generic catch handles it, and the
							// earlier unmasked drawable is returned.
							Bitmap target = Bitmap.createBitmap(bitmap, 0, 0, mask.getWidth(), mask.getHeight());
							Bitmap report = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(report);
							Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

							canvas.drawBitmap(target, 0, 0, null);
							canvas.drawBitmap(mask, 0, 0, paint);
							canvas.drawBitmap(shadow, 0, 0, null);
							paint.setXfermode(null);

							drawable = new BitmapDrawable(this.context.resources, report);
						}
					}
				} else {
					drawable = null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the second stream on every path, including decode failures.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			Log.secE(CategoryAdapter.TAG, "unknown content type (" + request.getType() + ")");
			break;
		}

		return drawable;
	}

	void applyDrawable(ImageRequest request, Drawable loadedImage) {
		if (request == null || request.getImageView() == null || hasDrawable(request)) {
			return;
		}

		ImageView view = request.getImageView();
		ImageView iconView = request.getSecondaryImageView();
		// Four int fields of the request are read here as resource ids, with -1 meaning unset:
		// radius and height are background choices, offsetX is the fallback background, offsetY is
		// the icon.
		int defaultBackgroudRes = request.getRadius();
		int loadingBackgroudRes = request.getHeight();
		int ActionImagePathBackgrondRes = request.getOffsetX();
		int iconResId = request.getOffsetY();

		// The old background is cleared first, so a recycled view never keeps an earlier item's
		// background.
		view.setBackground(null);

		if (loadedImage != null) {
			view.setImageDrawable(loadedImage);

			if (defaultBackgroudRes != -1) {
				view.setBackgroundResource(defaultBackgroudRes);
			} else if (loadingBackgroudRes != -1) {
				view.setBackgroundResource(loadingBackgroudRes);
			}
			if (iconView != null && iconResId != -1) {
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(iconResId);
			}
		} else if (request.getSecondaryUri() != null) {
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			view.setImageURI(request.getSecondaryUri());

			if (ActionImagePathBackgrondRes != -1) {
				view.setBackgroundResource(ActionImagePathBackgrondRes);
			}
		} else {
			view.setBackgroundResource(R.color.category_item_default_bg_color);
		}
	}

	/**
	 * Returns the DATA column of the first matching row, or null when the query gives no rows or
	 * no cursor. The cursor is closed in every case.
	 */
	public String getFilePath(Uri contentUri) {
		Cursor cursor = null;
		String path = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = this.appContext.getContentResolver().query(contentUri, proj, null, null, null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;

		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Drawables that are not bitmap-backed are drawn onto a new ARGB bitmap at their
			// intrinsic size.
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}

	/**
	 * Draws an oval that fills the source bounds. Then SRC_ATOP paints the source only over the
	 * oval's pixels, so pixels outside the inscribed ellipse stay transparent. Returns the new
	 * bitmap, or the source if allocation gives null.
	 */
	private Bitmap circleCrop(Bitmap source, int backgroundColor, boolean recycle) {
		Bitmap newBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (newBitmap != null) {
			Canvas c = new Canvas(newBitmap);

			Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);

			if (backgroundColor != -1) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(backgroundColor);
			}

			c.drawOval(rectF, paint);

			Paint imagePaint = new Paint();
			imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			c.drawBitmap(source, null, rect, imagePaint);

			if (recycle && !source.isRecycled()) {
				source.recycle();
			}

			source = newBitmap;
		}

		return source;
	}

	/**
	 * Only MediaStore content URIs are queried. The result is returned only when exactly one row
	 * comes back; otherwise it stays -1.
	 */
	private int readOrientation(Uri uri) {
		Cursor cur = null;
		int orientation = -1;

		try {
			if (uri.toString().startsWith("content://media/")) {
				cur = this.appContext.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

				if ((cur != null) && (cur.getCount() == 1)) {
					cur.moveToFirst();
					orientation = cur.getInt(0);
				}
			}
		} catch (SQLiteException e) {
			// Orientation stays unknown (-1)
		}

		if (cur != null) {
			cur.close();
		}

		return orientation;
	}

	/**
	 * Joins all face rectangles stored for the image id into one box. A window with the view's
	 * aspect ratio is centred on that box and pushed back inside the photo. Returns null with no
	 * faces, no layout params, or an id of zero or less.
	 */
	private Rect getFaceRect(ImageRequest request, int photoWidth, int photoHeight, int sampleSize, int orientation) {
		if ((request != null) && (request.getImageView() != null)) {
			Rect rect = null;

			RectF areaRect = new RectF();
			Uri uri = FinderUtils.getFaceUri(this.appContext);

			String[] columns = new String[] { "pos_left", "pos_top", "pos_right", "pos_bottom" };
			Cursor cursor = null;
			long id = 0;
			// The starting values make the first row set every edge. With no rows, width stays
			// negative and no rectangle is built.
			areaRect.left = Integer.MAX_VALUE;
			areaRect.top = Integer.MAX_VALUE;
			areaRect.right = 0;
			areaRect.bottom = 0;

			try {
				id = ContentUris.parseId(request.getPrimaryUri());
				if (id > 0) {
					cursor = this.resolver.query(uri, columns, "image_id =?", new String[] { String.valueOf(id) }, null);

					if (cursor != null && cursor.getCount() > 0) {
						int posLeftIndex = cursor.getColumnIndex("pos_left");
						int posTopIndex = cursor.getColumnIndex("pos_top");
						int posRightIndex = cursor.getColumnIndex("pos_right");
						int posBottomIndex = cursor.getColumnIndex("pos_bottom");

						while (cursor.moveToNext()) {
							int posLeft = cursor.getInt(posLeftIndex);
							int posTop = cursor.getInt(posTopIndex);
							int posRight = cursor.getInt(posRightIndex);
							int posBottom = cursor.getInt(posBottomIndex);

							if (posLeft < areaRect.left) {
								areaRect.left = (float) posLeft;
							}
							if (posTop < areaRect.top) {
								areaRect.top = (float) posTop;
							}
							if (posRight > areaRect.right) {
								areaRect.right = (float) posRight;
							}
							if (posBottom > areaRect.bottom) {
								areaRect.bottom = (float) posBottom;
							}
						}

						if ((areaRect.width() > 0) && (areaRect.height() > 0)) {
							ViewGroup.LayoutParams params = request.getImageView().getLayoutParams();

							if (params != null) {
								int width = params.width;
								int height = params.height;
								float srcRatio = (float) photoWidth / (float) photoHeight;
								float dstRatio = (float) width / (float) height;
								int scaledWidth = 0;
								int scaledHeight = 0;
								Log.secD(CategoryAdapter.TAG, "ratio view info - srcRadio : " + srcRatio + ", dstRatio : " + dstRatio);
								// Finds the largest window with the view's aspect that fits the
								// photo. For example, a 4000x3000 photo in a 300x300 view has a
								// ratio of about 1.33, which is above 1, so the window is
								// 3000x3000 and each half extent is 1500.
								if (srcRatio > dstRatio) {
									scaledWidth = (int) (photoHeight * dstRatio);
									scaledHeight = photoHeight;
								} else {
									scaledWidth = photoWidth;
									scaledHeight = (int) (photoWidth / dstRatio);
								}
								Log.secD(CategoryAdapter.TAG, "resized view info - width : " + scaledWidth + ", height : " + scaledHeight);
								// The face centre is divided by the sample size to map it into the
								// decoded bitmap's pixel space.
								int centerX = (int) ((areaRect.left + (areaRect.width() / 2)) / sampleSize);
								int centerY = (int) ((areaRect.top + (areaRect.height() / 2)) / sampleSize);
								int left = 0;
								int right = 0;
								int top = 0;
								int bottom = 0;
								int halfWidth = (scaledWidth >> 1);
								int halfHeight = (scaledHeight >> 1);

								// Rotated photos use swapped half extents
								if (orientation == this.rotation90 || orientation == this.rotation270) {
									// XOR swap of halfWidth and halfHeight without a temporary.
									halfWidth ^= halfHeight;
									halfHeight ^= halfWidth;
									halfWidth ^= halfHeight;
								}

								left = centerX - halfWidth;
								right = centerX + halfWidth;
								top = centerY - halfHeight;
								bottom = centerY + halfHeight;

								// Overflow on one side moves the window toward the other side; it
								// keeps its size unless it is wider than the photo. For example,
								// left -200 with right 800 becomes 0 to 1000.
								if (left < 0) {
									right += Math.abs(left);
									left = 0;
								}

								if (right > photoWidth) {
									left -= (right - photoWidth);
									right = photoWidth - 1;
									if (left < 0) {
										left = 0;
									}
								}

								if (top < 0) {
									bottom += Math.abs(top);
									top = 0;
								}

								if (bottom > photoHeight) {
									top -= (bottom - photoHeight);
									bottom = photoHeight - 1;
									if (top < 0) {
										top = 0;
									}
								}

								rect = new Rect(left, top, right, bottom);
							}
						}
					}
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (cursor != null) {
				cursor.close();
			}

			return rect;
		}
		return null;
	}

	/**
	 * Only the SHADOW effect changes the bitmap. Size and vertical offset come from dimension
	 * resources, with a colour of 0, and the state's failed flag is set.
	 */
	private Bitmap applyShadow(ImageEffect effect, Bitmap bitmap, ItemViewState itemViewState) {
		final boolean applyShadow = (effect == ImageEffect.SHADOW);

		if (applyShadow) {
			int shadowSize = (int) this.context.resources.getDimension(com.samsung.android.app.galaxyfinder.R.dimen.crop_shape_shadow_size);
			int shadowColor = 0;
			int offsetY = (int) this.context.resources.getDimension(com.samsung.android.app.galaxyfinder.R.dimen.crop_shape_shadow_offset_y);
			bitmap = com.samsung.samm.spenscrap.a.a(bitmap, shadowSize, shadowColor, offsetY);
			itemViewState.failed = true;
		}
		return bitmap;
	}

	/**
	 * A non-null label is parsed into rectangles and highlighted on the bitmap. The sample size is
	 * passed so the rectangles match the downsampled pixels. The state's selected flag is set.
	 */
	private Bitmap applyFilter(ImageRequest request, Bitmap bitmap, BitmapFactory.Options options, ItemViewState itemViewState) {
		if ((request != null) && (request.getLabel() != null)) {
			List rects = RectParser.parseRects(request.getLabel());
			itemViewState.selected = true;
			bitmap = BitmapHighlighter.highlight(bitmap, rects, options.inSampleSize);
		}
		return bitmap;
	}

	/**
	 * Only positive angles rotate, so the MediaStore value -1 and 0 leave the bitmap as is. The
	 * source bitmap is recycled after copying, so no caller may hold it.
	 */
	private Bitmap rotateBitmap(Uri uri, Bitmap bitmap, int orientation, ItemViewState itemViewState) {

		if ((uri != null) && (orientation > 0)) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);
			Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			itemViewState.loading = true;

			bitmap.recycle();
			bitmap = rotateBitmap;
		}
		return bitmap;
	}

	private boolean needsRegionDecode(BitmapFactory.Options options, ImageRequest request) {
		if ((request != null) && (request.getImageView() != null)) {
			int photoWidth = options.outWidth;
			int photoHeight = options.outHeight;
			int viewWidth = request.getImageView().getMeasuredWidth();
			int viewHeight = request.getImageView().getMeasuredHeight();

			// && binds tighter than ||, so the two aspect checks apply to every effect. Both use
			// integer division: a 600x4000 photo gives 4000/600 = 6, which is above 5, so it is
			// region-decoded, while 600x3300 gives 5, which is not.
			if ((request.getEffect() == ImageEffect.CROP_TOP) && (viewWidth > 0) && (viewHeight > 0) && (photoWidth > viewWidth) && (photoHeight > viewHeight) || (photoHeight / photoWidth > 5) || (photoWidth / photoHeight > 5)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decodes a sub-rectangle of the full-resolution image. No options are passed to decodeRegion,
	 * so inSampleSize is not applied here.
	 */
	private Bitmap decodeRegion(InputStream stream, BitmapFactory.Options options, ImageRequest request) {
		Bitmap bitmap = null;
		int outWidth = options.outWidth;
		int outHeight = options.outHeight;
		Rect rect;

		if (request.getEffect() == ImageEffect.CROP_TOP) {
			int avaliableWidth = request.getImageView().getMeasuredWidth();
			int avaliableHeight = request.getImageView().getMeasuredHeight();

			if (avaliableWidth == 0 || avaliableHeight == 0)
				return bitmap;

			// CROP_TOP keeps a full-width strip from the top with the view's aspect. For example,
			// view 200x100 and image 1000x3000 give Rect(0, 0, 1000, 500).
			rect = new Rect(0, 0, outWidth, (int) ((float) avaliableHeight / (float) avaliableWidth * (float) outWidth));
		} else if (outHeight > outWidth) {
			if (outWidth > this.defaultWidth) {
				outWidth = this.defaultWidth;
			}
			// A tall image gives a band centred vertically, as wide as the clamped width and twice
			// that tall. For example, 800x6000 with a default width of 500 gives Rect(0, 2500,
			// 500, 3500).
			rect = new Rect(0, (outHeight >> 1) - outWidth, outWidth, (outHeight >> 1) + outWidth);
		} else {
			if (outHeight > this.defaultHeight) {
				outHeight = this.defaultHeight;
			}
			rect = new Rect((outWidth >> 1) - outHeight, 0, (outWidth >> 1) + outHeight, outHeight);
		}

		BitmapRegionDecoder decoder = null;
		try {
			decoder = BitmapRegionDecoder.newInstance(stream, false);
		} catch (IOException e) {
			e.printStackTrace();
			decoder = null;
		}

		try {
			// The decoder is recycled even if decodeRegion throws. If the decoder cannot be
			// created, the result is null.
			bitmap = (decoder != null) ? decoder.decodeRegion(rect, null) : null;
		} finally {
			if (decoder != null) {
				decoder.recycle();
			}
		}

		return bitmap;
	}

	private Bitmap cropByFaceRect(ImageRequest request, Bitmap bitmap, BitmapFactory.Options options, int orientation, ItemViewState itemViewState) {
		// Face cropping applies only to external MediaStore image URIs. The rectangle is taken
		// from the decoded bitmap with createBitmap, and the state's recycled flag is set.
		if ((request.getPrimaryUri() != null) && request.getPrimaryUri().toString().startsWith("content://media/external/images")) {
			Rect rect = this.getFaceRect(request, options.outWidth, options.outHeight, options.inSampleSize, orientation);
			if ((rect != null) && (rect.width() > 0) && (rect.height() > 0)) {
				bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
				itemViewState.recycled = true;
			}
		}

		return bitmap;
	}

	/**
	 * Halves both sides while both are still at least the target, so the result is a power of two
	 * and the decoded image may end up below the target. For example, 4000x3000 with a 400x300
	 * target goes through 2, 4, 8 and 16, stopping at 250x187. An image already under the target
	 * gives 1.
	 */
	private int calculateSampleSize(BitmapFactory.Options option, int targetWidth, int targetHeight) {
		int height = option.outHeight;
		int width = option.outWidth;
		int sampleSize = 1;

		while ((width >= targetWidth) && (height >= targetHeight)) {
			height /= 2;
			width /= 2;
			sampleSize *= 2;
		}

		return sampleSize;
	}
}
