package unnamed;

// the hint box shown the first time some levels are played
public class MessageBox extends TextPanel {

	public MessageBox(final int layer) {
		super(layer);
		// Room for two sprite slots.
		super.setCapacity(2);
	}

	public void reset() {
		buildLayout();
		setText("");
	}

	public void setMessage(final int frameId, final int renderer) {
		// Placed at the centre of the 240 by 320 screen.
		super.addSprite(frameId, renderer, 0, 120, 160);
	}
}
