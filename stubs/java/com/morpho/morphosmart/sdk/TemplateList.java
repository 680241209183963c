// Stand-in for the MorphoSmart SDK (com.morpho.morphosmart.sdk.TemplateList): the templates a
// capture fills; the stand-in device fills none.
package com.morpho.morphosmart.sdk;

import java.util.ArrayList;
import java.util.List;

public class TemplateList {
    private final List<Template> templates = new ArrayList<>();

    public int getNbTemplate() {
        return templates.size();
    }

    public Template getTemplate(int index) {
        return templates.get(index);
    }
}
