/*
 * Stands in for libGDX's native loader, matrix, buffer and pixmap methods with Java code under
 * Robolectric. Pixmap state lives in two static maps keyed by a counter handle, and every fill,
 * clear and draw goes through setPixel and getPixel, which pack and unpack colours for each
 * format.
 */
package host;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxNativesLoader;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.nio.*;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-ins for libGDX 0.9.9's native methods (test scope), in Java so that the game runs the same
 * on every machine. robolectric.properties instruments com.badlogic.gdx and names these shadows.
 */
public final class NativeShadows {
	/** The natives are never loaded. */
	@Implements(GdxNativesLoader.class)
	public static class ShadowGdxNativesLoader {
		@Implementation protected static void load() {}
	}

	@Implements(Matrix4.class)
	public static class ShadowMatrix4 {
		@Implementation protected static void mul(float[] a, float[] b) {
			float[] r = new float[16];
			for (int i = 0; i < 4; i++)
				for (int j = 0; j < 4; j++)
					for (int k = 0; k < 4; k++) r[j * 4 + i] += a[k * 4 + i] * b[j * 4 + k];
			System.arraycopy(r, 0, a, 0, 16);
		}
		private static void tf(float[] m, float[] v, int o, boolean translate, boolean project) {
			float x = v[o], y = v[o + 1], z = v[o + 2], t = translate ? 1 : 0;
			float w = project ? 1f / (x * m[3] + y * m[7] + z * m[11] + m[15]) : 1f;
			v[o] = (x * m[0] + y * m[4] + z * m[8] + t * m[12]) * w;
			v[o + 1] = (x * m[1] + y * m[5] + z * m[9] + t * m[13]) * w;
			v[o + 2] = (x * m[2] + y * m[6] + z * m[10] + t * m[14]) * w;
		}
		@Implementation protected static void mulVec(float[] m, float[] v) { tf(m, v, 0, true, false); }
		@Implementation protected static void mulVec(float[] m, float[] v, int off, int n, int stride) {
			for (int i = 0; i < n; i++) tf(m, v, off + i * stride, true, false);
		}
		@Implementation protected static void prj(float[] m, float[] v) { tf(m, v, 0, true, true); }
		@Implementation protected static void prj(float[] m, float[] v, int off, int n, int stride) {
			for (int i = 0; i < n; i++) tf(m, v, off + i * stride, true, true);
		}
		@Implementation protected static void rot(float[] m, float[] v) { tf(m, v, 0, false, false); }
		@Implementation protected static void rot(float[] m, float[] v, int off, int n, int stride) {
			for (int i = 0; i < n; i++) tf(m, v, off + i * stride, false, false);
		}
		@Implementation protected static float det(float[] v) { return new Matrix4(v).det(); } // instance det() is Java
		@Implementation protected static boolean inv(float[] v) {
			Matrix4 m = new Matrix4(v);
			if (m.det() == 0) return false;
			System.arraycopy(m.inv().val, 0, v, 0, 16); // instance inv() is Java
			return true;
		}
	}

	@Implements(BufferUtils.class)
	public static class ShadowBufferUtils {
		@Implementation protected static ByteBuffer newDisposableByteBuffer(int n) { return ByteBuffer.allocateDirect(n); }
		/**
		 * Frees nothing, unlike the native call, which releases the memory; the direct buffer is
		 * left to the garbage collector.
		 */
		@Implementation protected static void freeMemory(ByteBuffer b) {}
		/**
		 * Gives 0 for every buffer, where the native method gives the direct buffer's memory
		 * address.
		 */
		@Implementation protected static long getBufferAddress(Buffer b) { return 0; }
		@Implementation protected static void clear(ByteBuffer b, int n) { for (int i = 0; i < n; i++) b.put(i, (byte) 0); }

		/** memcpy(dst + dstOff, src, n): offsets and n in bytes; like memcpy, ignores dst's position and limit. */
		private static void copy(ByteBuffer src, Buffer dst, int dstOff, int n) {
			src.order(ByteOrder.nativeOrder()).limit(n);
			if (dst instanceof ByteBuffer) ((ByteBuffer) ((ByteBuffer) dst).duplicate().clear().position(dstOff)).put(src);
			else if (dst instanceof FloatBuffer) ((FloatBuffer) dst.duplicate().clear().position(dstOff / 4)).put(src.asFloatBuffer());
			else if (dst instanceof ShortBuffer) ((ShortBuffer) dst.duplicate().clear().position(dstOff / 2)).put(src.asShortBuffer());
			else if (dst instanceof IntBuffer) ((IntBuffer) dst.duplicate().clear().position(dstOff / 4)).put(src.asIntBuffer());
			else if (dst instanceof CharBuffer) ((CharBuffer) dst.duplicate().clear().position(dstOff / 2)).put(src.asCharBuffer());
			else if (dst instanceof LongBuffer) ((LongBuffer) dst.duplicate().clear().position(dstOff / 8)).put(src.asLongBuffer());
			else ((DoubleBuffer) dst.duplicate().clear().position(dstOff / 8)).put(src.asDoubleBuffer());
		}
		private static ByteBuffer bytes(int n) { return ByteBuffer.allocate(n).order(ByteOrder.nativeOrder()); }

		@Implementation protected static void copyJni(float[] s, Buffer d, int numFloats, int off) {
			ByteBuffer b = bytes(numFloats * 4); b.asFloatBuffer().put(s, off, numFloats); copy(b, d, 0, numFloats * 4);
		}
		@Implementation protected static void copyJni(byte[] s, int so, Buffer d, int doff, int n) { copy(ByteBuffer.wrap(s, so, n).slice(), d, doff, n); }
		@Implementation protected static void copyJni(short[] s, int so, Buffer d, int doff, int n) {
			ByteBuffer b = bytes(n); b.asShortBuffer().put(s, so / 2, n / 2); copy(b, d, doff, n);
		}
		@Implementation protected static void copyJni(char[] s, int so, Buffer d, int doff, int n) {
			ByteBuffer b = bytes(n); b.asCharBuffer().put(s, so / 2, n / 2); copy(b, d, doff, n);
		}
		@Implementation protected static void copyJni(int[] s, int so, Buffer d, int doff, int n) {
			ByteBuffer b = bytes(n); b.asIntBuffer().put(s, so / 4, n / 4); copy(b, d, doff, n);
		}
		@Implementation protected static void copyJni(long[] s, int so, Buffer d, int doff, int n) {
			ByteBuffer b = bytes(n); b.asLongBuffer().put(s, so / 8, n / 8); copy(b, d, doff, n);
		}
		@Implementation protected static void copyJni(float[] s, int so, Buffer d, int doff, int n) {
			ByteBuffer b = bytes(n); b.asFloatBuffer().put(s, so / 4, n / 4); copy(b, d, doff, n);
		}
		@Implementation protected static void copyJni(double[] s, int so, Buffer d, int doff, int n) {
			ByteBuffer b = bytes(n); b.asDoubleBuffer().put(s, so / 8, n / 8); copy(b, d, doff, n);
		}
		@Implementation protected static void copyJni(Buffer s, int so, Buffer d, int doff, int n) {
			// Only ByteBuffer sources are taken and any other throws, where the native copy reads
			// from any direct buffer.
			if (!(s instanceof ByteBuffer)) throw new UnsupportedOperationException("copy from " + s.getClass());
			copy(((ByteBuffer) ((ByteBuffer) s).duplicate().position(so)).slice(), d, doff, n);
		}
	}

	/** Pixmaps as Java direct ByteBuffers in gdx2d's layout (row-major, top row first, tightly packed). */
	@Implements(Gdx2DPixmap.class)
	public static class ShadowGdx2DPixmap {
		static final Map<Long, long[]> INFO = new HashMap<>(); // handle -> {w, h, format}
		static final Map<Long, ByteBuffer> PIXELS = new HashMap<>();
		static long next = 1;

		static int bpp(int f) { return f == 1 ? 1 : f == 3 ? 3 : f == 4 ? 4 : 2; }

		static ByteBuffer register(long[] nd, int w, int h, int f) {
			ByteBuffer b = ByteBuffer.allocateDirect(w * h * bpp(f)).order(ByteOrder.nativeOrder());
			// Handles are counters starting at 1 and are keys into INFO and PIXELS, not memory
			// addresses as the native gives.
			long id = next++;
			INFO.put(id, new long[] {w, h, f}); PIXELS.put(id, b);
			nd[0] = id; nd[1] = w; nd[2] = h; nd[3] = f;
			return b;
		}

		@Implementation protected static ByteBuffer load(long[] nd, byte[] buf, int off, int len, int req) {
			BufferedImage img;
			try { img = ImageIO.read(new ByteArrayInputStream(buf, off, len)); } catch (Exception e) { img = null; }
			if (img == null) return null; // -> IOException("couldn't load pixmap")
			boolean gray = !(img.getColorModel() instanceof IndexColorModel) && img.getColorModel().getNumColorComponents() == 1;
			boolean alpha = img.getColorModel().hasAlpha();
			int f = req != 0 ? req : gray ? (alpha ? 2 : 1) : (alpha ? 4 : 3); // what stb_image + gdx2d would give
			ByteBuffer b = register(nd, img.getWidth(), img.getHeight(), f);
			long id = nd[0];
			for (int y = 0; y < img.getHeight(); y++)
				for (int x = 0; x < img.getWidth(); x++) {
					int argb = img.getRGB(x, y);
					int rgba = (argb << 8) | (argb >>> 24);
					if (f == 1) rgba = (rgba & 0xffffff00) | ((argb >> 16) & 0xff); // luminance as ALPHA, like stb's 1-channel
					if (f == 2) rgba = ((argb >> 16) & 0xff) << 24 | (argb >>> 24);
					setPixel(id, x, y, rgba);
				}
			return b;
		}

		@Implementation protected static ByteBuffer newPixmap(long[] nd, int w, int h, int f) { return register(nd, w, h, f); }
		@Implementation protected static void free(long p) { INFO.remove(p); PIXELS.remove(p); }
		/**
		 * Always gives this fixed text, not the decoder's reason for the last failure as the
		 * native call does.
		 */
		@Implementation protected static String getFailureReason() { return "javax.imageio could not decode"; }

		@Implementation protected static void setPixel(long p, int x, int y, int c) {
			long[] i = INFO.get(p); int w = (int) i[0], f = (int) i[2];
			if (x < 0 || y < 0 || x >= w || y >= i[1]) return;
			ByteBuffer b = PIXELS.get(p); int o = (y * w + x) * bpp(f);
			switch (f) {
				case 1: b.put(o, (byte) c); break;
				case 2: b.put(o, (byte) (c >>> 24)); b.put(o + 1, (byte) c); break;
				case 3: b.put(o, (byte) (c >>> 24)); b.put(o + 1, (byte) (c >>> 16)); b.put(o + 2, (byte) (c >>> 8)); break;
				case 4: b.put(o, (byte) (c >>> 24)); b.put(o + 1, (byte) (c >>> 16)); b.put(o + 2, (byte) (c >>> 8)); b.put(o + 3, (byte) c); break;
				case 5: b.putShort(o, (short) (((c >>> 27) << 11) | (((c >>> 18) & 0x3f) << 5) | ((c >>> 11) & 0x1f))); break;
				default: b.putShort(o, (short) (((c >>> 28) << 12) | (((c >>> 20) & 0xf) << 8) | (((c >>> 12) & 0xf) << 4) | ((c >>> 4) & 0xf)));
			}
		}

		@Implementation protected static int getPixel(long p, int x, int y) {
			long[] i = INFO.get(p); int w = (int) i[0], f = (int) i[2];
			if (x < 0 || y < 0 || x >= w || y >= i[1]) return 0;
			ByteBuffer b = PIXELS.get(p); int o = (y * w + x) * bpp(f);
			switch (f) {
				case 1: return 0xffffff00 | (b.get(o) & 0xff);
				case 2: { int l = b.get(o) & 0xff; return l << 24 | l << 16 | l << 8 | (b.get(o + 1) & 0xff); }
				case 3: return (b.get(o) & 0xff) << 24 | (b.get(o + 1) & 0xff) << 16 | (b.get(o + 2) & 0xff) << 8 | 0xff;
				case 4: return (b.get(o) & 0xff) << 24 | (b.get(o + 1) & 0xff) << 16 | (b.get(o + 2) & 0xff) << 8 | (b.get(o + 3) & 0xff);
				case 5: { int s = b.getShort(o) & 0xffff; return ((s >> 11) * 255 / 31) << 24 | (((s >> 5) & 0x3f) * 255 / 63) << 16 | ((s & 0x1f) * 255 / 31) << 8 | 0xff; }
				default: { int s = b.getShort(o) & 0xffff; return ((s >> 12) * 17) << 24 | (((s >> 8) & 0xf) * 17) << 16 | (((s >> 4) & 0xf) * 17) << 8 | (s & 0xf) * 17; }
			}
		}

		@Implementation protected static void clear(long p, int c) { fillRect(p, 0, 0, (int) INFO.get(p)[0], (int) INFO.get(p)[1], c); }
		@Implementation protected static void fillRect(long p, int x, int y, int w, int h, int c) {
			for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) setPixel(p, i, j, c);
		}
		/** Nearest-neighbour copy, no blending (gdx2d blends SRC_OVER and can scale linearly). */
		@Implementation protected static void drawPixmap(long src, long dst, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) {
			for (int j = 0; j < dh; j++)
				for (int i = 0; i < dw; i++) setPixel(dst, dx + i, dy + j, getPixel(src, sx + i * sw / dw, sy + j * sh / dh));
		}
	}
}
