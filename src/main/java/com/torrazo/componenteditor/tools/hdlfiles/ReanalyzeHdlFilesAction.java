/*
 * Starts a fresh analysis of the component's HDL files by building an HdlFileAnalysisTask on the
 * model and passing it to runTask. The label, mnemonic, accelerator and action id come from
 * constants. Nothing in this class calls updateEnabled, so the enabled state follows the profile's
 * isBasedOnHDL flag only when an outside caller invokes it.
 */
package com.torrazo.componenteditor.tools.hdlfiles;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.componenteditor.tools.HdlFileAnalysisTask;
import com.torrazo.ui.app.IEditorTool;

import java.awt.event.ActionEvent;

public class ReanalyzeHdlFilesAction extends ActionForTool<ComponentModel>
{
    /**
     * Id given to the action through setActionId.
     */
    public static final String REANALYZE_HDL_FILES_ACTION_ID = "REANALYZE_HDL_FILES";

    public ReanalyzeHdlFilesAction(IEditorTool<ComponentModel> tool)
    {
        super(EditorStrings.REANALYZE_HDL_FILES.toString(), tool);
        setMnemonic(EditorStrings.REANALYZE_HDL_FILES_MNEMONIC.toString());
        setAcceleratorKey(EditorStrings.REANALYZE_HDL_FILES_ACCELERATOR.toString());
        setActionId(REANALYZE_HDL_FILES_ACTION_ID);
    }


    @Override
    public void actionPerformed(ActionEvent e)
    {
        HdlFileAnalysisTask task = new HdlFileAnalysisTask(getModel());
        runTask(task);
    }


    public void updateEnabled()
    {
        // Enabled only when the HDL profile reports that the component is based on HDL.
        boolean enable = getTool().getModel().getHdlProfile().isBasedOnHDL();
        setEnabled(enable);
    }
}
