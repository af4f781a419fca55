package DaltaRa;

import java.util.Vector;

/**
 * A label name and the code positions that refer to it before it is defined.
 */
public final class LabelRef {

	private String name;
	private Vector references = new Vector();

	public LabelRef(String name, int address) {
		this.name = name;
		addReference(address);
	}

	public String getName() {
		return name;
	}

	public void addReference(int address) {
		references.addElement(new Integer(address));
	}

	public Vector getReferences() {
		return references;
	}

}
