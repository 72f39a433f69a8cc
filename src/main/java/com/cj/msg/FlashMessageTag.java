/*
 * Shows the tag body as a message that fades in, stays for a set delay, fades out and is then
 * hidden, all done by JavaScript written into the page. When cond is false, the trimmed body is
 * written as plain text instead. doAfterBody captures and clears the body, and doEndTag builds and
 * writes the markup and then resets the attributes. A page-scope counter gives each message div
 * its own id and shows whether the script functions have already been written.
 */
package com.cj.msg;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class FlashMessageTag extends BodyTagSupport {

	PageContext pageContext;

	private static final int DEFAULT_DELAY=5000;
	private int delay=DEFAULT_DELAY;
	private boolean cond=true;

	private String sBody=null;
	
	/**
	 * Page-scope key of the Integer counter; while it is absent, no message has yet been written
	 * on this page.
	 */
	private static final String FLASH_MESSAGE_TAG="flshmsgtgcj2007";

    public void setCond(boolean cond) {
        this.cond = cond;
    }
    
    public boolean getCond() {
        return cond;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    public void setPageContext(final PageContext pageContext) {
        this.pageContext = pageContext;
    }

    /**
     * The body is stored and cleared rather than written in place, so doEndTag alone decides how
     * it appears.
     */
    public int doAfterBody() {
        final BodyContent bodyContent = getBodyContent();
        if (bodyContent != null) {
            sBody=bodyContent.getString();
            bodyContent.clearBody();
        }

        return SKIP_BODY;
    }

	public int doEndTag() throws JspException{

		final StringBuffer buffer=new StringBuffer("");

		if(sBody==null)
		    sBody="";
		else
		    sBody=sBody.trim();
		
		if(cond){

		    Integer imsg=(Integer)pageContext.getAttribute(FLASH_MESSAGE_TAG);
		    
			// the script functions are emitted only once per page
			if(imsg==null){
				// The first message on a page gets id '0', the next '1', and so on.
				imsg=new Integer(0);
				buffer.append(getJavaScriptCode());
			}				    		
			
			buffer.append("<div");
			buffer.append(" id='"+imsg+"'");
			buffer.append(" style='display:none'>");
			buffer.append(sBody);
			buffer.append("</div>");
			buffer.append("<script languge=\"JavaScript\" type=\"text/javascript\">");
			// This fades in over 30 steps across 300 ms, then waits delay ms (5000 by default),
			// then fades out over 50 steps across 2000 ms.
			buffer.append("flashMessageFadeIn('"+imsg+"',30,300,"+delay+",50,2000);");
			buffer.append("</script>");
			
			// Storing the next id makes a later tag on the page use a new id and skip the script
			// block.
			pageContext.setAttribute(FLASH_MESSAGE_TAG, new Integer(imsg.intValue()+1), PageContext.PAGE_SCOPE);

		}else{
		    // The fallback writes no div or script and leaves the counter unchanged.
		    buffer.append(sBody);
		}

		try {
			pageContext.getOut().write(buffer.toString());
		} catch (Exception e) {
			throw new JspException("Could not save body "+e.toString());
		}
		
		// The reset runs after every write, so a reused handler does not keep this use's
		// attributes.
		dropData();

		return EVAL_PAGE;

	}

	/** {@inheritDoc} */
	public void release() {
		dropData();        
	}
	
	/**
	 * Restore default attribute values
	 */
	private void dropData(){
		delay=DEFAULT_DELAY;
		cond=true;		
		// The body of the last use goes too, so an empty body on the next use writes nothing.
		sBody=null;
	}

	private String getJavaScriptCode(){

		StringBuffer buffer=new StringBuffer("");

		buffer.append("<script languge=\"JavaScript\" type=\"text/javascript\">");

		buffer.append("function flashMessageSetOpacity(id,level) {");
		buffer.append("var element = document.getElementById(id);");
		// Each opacity step also sets display, which turns the hidden div visible on the first
		// step.
		buffer.append("element.style.display = 'inline';");
		buffer.append("element.style.zoom = 1;");
		buffer.append("element.style.opacity = level;");
		buffer.append("element.style.MozOpacity = level;");
		buffer.append("element.style.KhtmlOpacity = level;");
		buffer.append("element.style.filter = \"alpha(opacity=\" + (level * 100) + \");\";");
		buffer.append("}");

		buffer.append("function flashMessageFadeIn(id,steps,duration,interval,fadeOutSteps,fadeOutDuration){");
		buffer.append("var fadeInComplete;");
		// The last step's time is kept in fadeInComplete, and the fade-out is scheduled interval
		// ms after it.
		buffer.append("for (i = 0; i <= 1; i += (1 / steps)) {");
		buffer.append("setTimeout(\"flashMessageSetOpacity('\" + id + \"', \" + i + \")\", i * duration);");
		buffer.append("fadeInComplete = i * duration;");
		buffer.append("}");
		buffer.append("setTimeout(\"flashMessageFadeOut('\" + id + \"', \" + fadeOutSteps + \", \" + fadeOutDuration + \")\", fadeInComplete + interval);");
		buffer.append("}");

		buffer.append("function flashMessageFadeOut(id, steps, duration) {");
		buffer.append("var fadeOutComplete;");
		buffer.append("for (i = 0; i <= 1; i += (1 / steps)) {");
		// The fade-out uses the same schedule, but with opacity 1 - i.
		buffer.append("setTimeout(\"flashMessageSetOpacity('\" + id + \"', \"  + (1 - i) + \")\", i * duration);");
		buffer.append("fadeOutComplete = i * duration;");
		buffer.append("}");
		// When the last fade-out step runs, the element is taken out of the layout.
		buffer.append("setTimeout(\"flashMessageHide('\" + id + \"')\", fadeOutComplete);");
		buffer.append("}");

		buffer.append("function flashMessageHide(id){");
		buffer.append("document.getElementById(id).style.display = 'none';");
		buffer.append("}");   

		buffer.append("</script>");

		return buffer.toString();

	}
	
}
