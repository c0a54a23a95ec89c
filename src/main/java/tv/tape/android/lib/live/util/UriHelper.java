package tv.tape.android.lib.live.util;

import com.github.fge.uritemplate.URITemplate;
import com.github.fge.uritemplate.URITemplateException;
import com.github.fge.uritemplate.vars.VariableMap;
import com.github.fge.uritemplate.vars.VariableMapBuilder;

public class UriHelper {

	/**
	 * A method to build an image URL from a given template with width, height and blur values; null if the template is invalid.
	 */
	public static String buildImageUrl(String template, int maxWidth, int maxHeight, int blur) {
		String finalUrl = null;

		// build uri variables
		VariableMapBuilder vmb = VariableMap.newBuilder();
		// Only w, h and blur are supplied, so the template must use exactly these names.
		vmb.addScalarValue("w", maxWidth);
		vmb.addScalarValue("h", maxHeight);
		vmb.addScalarValue("blur", blur);

		VariableMap uriVariables = vmb.freeze();

		try {
			URITemplate uriTemplate = new URITemplate(template);
			finalUrl = uriTemplate.toString(uriVariables);
		} catch (URITemplateException e) {
			// Logging is a no-op, so a null return is the only sign of failure.
			TapeLog.logError("Cannot build image template" + e);
		}


		return finalUrl;
	}

}
