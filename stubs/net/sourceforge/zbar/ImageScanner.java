// Stand-in for zbar's ImageScanner: finds QR codes in a frame's luma with zxing; the densities are
// zbar's own line spacing and zxing reads the whole frame.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
	private boolean allEnabled = true;
	private final Map<Integer, Boolean> enabled = new HashMap<Integer, Boolean>();
	private List<Symbol> results = Collections.emptyList();

	// Symbology 0 means all of them; a setting for one symbology overrides it.
	public void setConfig(int symbology, int config, int value) {
		if (config == Config.ENABLE) {
			if (symbology == 0) {
				allEnabled = value != 0;
				enabled.clear();
			} else {
				enabled.put(symbology, value != 0);
			}
		}
	}

	// Returns the number of codes found.
	public int scanImage(Image image) {
		results = new ArrayList<Symbol>();
		Boolean qr = enabled.get(Symbol.QRCODE);
		if (qr == null ? allEnabled : qr) {
			try {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
						0, 0, image.width, image.height, false);
				results.add(new Symbol(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
			} catch (ReaderException e) {
				// no code in this frame
			}
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return new SymbolSet(results);
	}
}
